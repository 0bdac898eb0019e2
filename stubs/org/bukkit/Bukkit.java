// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class Bukkit {

    /**
     * Title, color and style are ignored here, unlike Bukkit.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar();
    }

    public static World getWorld(String name) {
        return name.matches("world|world_nether") ? new World(name) : null;
    }
}
