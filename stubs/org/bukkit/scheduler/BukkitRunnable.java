// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private Server server;
    private long wait, period;

    /**
     * Returns nothing, unlike Bukkit, which returns the scheduled task.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        wait = delay;
        this.period = period;
        server.tasks.add(this);
    }

    public void cancel() {
        server.tasks.remove(this);
    }

    public void tick() {
        if (wait-- <= 0) {
            wait = period - 1;
            run();
        }
    }
}
