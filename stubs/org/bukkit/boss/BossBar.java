// Stand-in for Bukkit's BossBar.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

    private final List<Player> players = new ArrayList<>();

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void setProgress(double progress) {
        // Prints to players; Bukkit stores the value instead.
        players.forEach(player -> player.sendMessage("bar " + progress));
    }

    public void removeAll() {
        players.forEach(player -> player.sendMessage("bar removed"));
        players.clear();
    }
}
