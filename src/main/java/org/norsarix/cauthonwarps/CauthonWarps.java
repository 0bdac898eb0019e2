/*
 * Keeps named warp points in warps.yml and lets players create, delete, enable, disable and use
 * them through two commands, with a boss-bar countdown before each teleport. onEnable must run
 * first, since it loads warpData and teleportDelay, which every command and completion reads.
 * Every change is written to disk straight away through saveWarpData. teleportTasks and bossBars
 * are both keyed by player UUID and are filled and cleared together, so a player has at most one
 * pending teleport. That teleport is cancelled by a new /cwarp or by moving to another block.
 */
package org.norsarix.cauthonwarps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CauthonWarps extends JavaPlugin implements TabCompleter, Listener {

    private FileConfiguration warpData;
    private File warpFile;
    /**
     * Holds one countdown per player; an entry here is always added and removed together with the
     * matching entry in bossBars.
     */
    private Map<UUID, BukkitRunnable> teleportTasks = new HashMap<>();
    private Map<UUID, BossBar> bossBars = new HashMap<>();
    /**
     * Seconds to wait before teleporting, read once at enable, so config edits need a restart or
     * reload to take effect.
     */
    private int teleportDelay;

    @Override
    public void onEnable() {
        //create folder/config
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        warpFile = new File(dataFolder, "warps.yml");
        if (!warpFile.exists()) {
            try {
                warpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Loaded after the file is created, so a fresh empty file gives an empty configuration;
        // all commands work on this in-memory copy.
        warpData = YamlConfiguration.loadConfiguration(warpFile);
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled config.yml only if none exists; a missing key falls
        // back to 5.
        teleportDelay = getConfig().getInt("teleportDelay", 5); //sets default teleport delay to 5 seconds

        //regiter command executors and tab completers
        getCommand("cwarpop").setExecutor(this);
        getCommand("cwarpop").setTabCompleter(this);
        getCommand("cwarp").setExecutor(this);
        getCommand("cwarp").setTabCompleter(this);

        //register event listener
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        bossBars.values().forEach(BossBar::removeAll);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders fall through to return false, which makes Bukkit show the command's
        // usage text.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            if (command.getName().equalsIgnoreCase("cwarpop")) {
                // Only the first two arguments are used; extra words after the warp name are
                // ignored.
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Usage: /cwarpop <create|delete|enable|disable> <WarpName>");
                    return true;
                }

                String action = args[0];
                String warpName = args[1];

                // The action is matched case-insensitively, but the warp name is stored as typed,
                // so "Spawn" and "spawn" are separate warps.
                switch (action.toLowerCase()) {
                    case "create":
                        createWarp(player, warpName);
                        break;
                    case "delete":
                        deleteWarp(player, warpName);
                        break;
                    case "enable":
                        setWarpEnabled(player, warpName, true);
                        break;
                    case "disable":
                        setWarpEnabled(player, warpName, false);
                        break;
                    default:
                        player.sendMessage(ChatColor.RED + "Unknown action: " + action);
                        break;
                }
                return true;
            } else if (command.getName().equalsIgnoreCase("cwarp")) {
                if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "Usage: /cwarp <WarpName>");
                    return true;
                }

                String warpName = args[0];
                teleportToWarp(player, warpName);
                return true;
            }
        }
        return false;
    }

    private void createWarp(Player player, String warpName) {
        Location location = player.getLocation();
        // Each warp is a section named after the warp, with one key per field. Creating over an
        // existing name overwrites it. Because '.' is the path separator, a name like "a.b" is
        // stored as a nested section.
        warpData.set(warpName + ".world", location.getWorld().getName());
        warpData.set(warpName + ".x", location.getX());
        warpData.set(warpName + ".y", location.getY());
        warpData.set(warpName + ".z", location.getZ());
        warpData.set(warpName + ".yaw", location.getYaw());
        warpData.set(warpName + ".pitch", location.getPitch());
        warpData.set(warpName + ".enabled", true); //sets warp to enabled by default
        saveWarpData();
        player.sendMessage(ChatColor.GREEN + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " created!");
    }

    private void deleteWarp(Player player, String warpName) {
        // contains checks the whole section, and setting it to null removes the section with all
        // its child keys.
        if (warpData.contains(warpName)) {
            warpData.set(warpName, null);
            saveWarpData();
            player.sendMessage(ChatColor.GREEN + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " deleted!");
        } else {
            player.sendMessage(ChatColor.RED + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " does not exist.");
        }
    }

    private void setWarpEnabled(Player player, String warpName, boolean enabled) {
        if (warpData.contains(warpName)) {
            warpData.set(warpName + ".enabled", enabled);
            saveWarpData();
            player.sendMessage(ChatColor.GREEN + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " " + (enabled ? "enabled" : "disabled") + "!");
        } else {
            player.sendMessage(ChatColor.RED + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " does not exist.");
        }
    }

    private void teleportToWarp(Player player, String warpName) {
        // Existence is judged by the ".world" key, not the section, so a warp counts only if it
        // has a world. A missing ".enabled" is treated as enabled.
        if (warpData.contains(warpName + ".world")) {
            if (!warpData.getBoolean(warpName + ".enabled", true)) {
                player.sendMessage(ChatColor.RED + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " is disabled.");
                return;
            }

            player.sendMessage(ChatColor.YELLOW + "CauthonWarps: " + ChatColor.WHITE + "Teleporting to warp " + warpName + " in " + teleportDelay + " seconds...");

            // A second /cwarp replaces any pending one; removing from both maps relies on their
            // entries always existing together.
            if (teleportTasks.containsKey(player.getUniqueId())) {
                teleportTasks.remove(player.getUniqueId()).cancel();
                bossBars.remove(player.getUniqueId()).removeAll();
            }
            BossBar bossBar = Bukkit.createBossBar(ChatColor.GREEN + "Teleporting to " + warpName, BarColor.BLUE, BarStyle.SOLID);
            bossBar.addPlayer(player);
            bossBars.put(player.getUniqueId(), bossBar);

            BukkitRunnable teleportTask = new BukkitRunnable() {
                // Counts down once per run. With a delay of 5, the runs show progress 1.0, 0.8,
                // 0.6, 0.4 and 0.2, then the sixth run (about five seconds later) teleports. With
                // a delay of 0, the first run teleports at once and the division is never reached.
                int countdown = teleportDelay;

                @Override
                public void run() {
                    if (countdown > 0) {
                        bossBar.setProgress((double) countdown / teleportDelay);
                        countdown--;
                    } else {
                        // The warp is re-read at teleport time, so a change made to it during the
                        // countdown is what the player reaches.
                        Location location = new Location(Bukkit.getWorld(warpData.getString(warpName + ".world")),
                                warpData.getDouble(warpName + ".x"),
                                warpData.getDouble(warpName + ".y"),
                                warpData.getDouble(warpName + ".z"),
                                (float) warpData.getDouble(warpName + ".yaw"),
                                (float) warpData.getDouble(warpName + ".pitch"));
                        player.teleport(location);
                        player.sendMessage(ChatColor.GREEN + "CauthonWarps: " + ChatColor.WHITE + "Teleported to warp " + warpName + "!");
                        bossBar.removeAll();
                        bossBars.remove(player.getUniqueId());
                        teleportTasks.remove(player.getUniqueId());
                        // The map entries are cleared before cancelling, so a later /cwarp or move
                        // finds no stale task.
                        cancel();
                    }
                }
            };

            // Schedule the teleport task to run every second
            teleportTask.runTaskTimer(this, 0L, 20L);
            // The first run happens on a later server tick, so this entry is stored before the
            // task can reach its teleport branch and remove it.
            teleportTasks.put(player.getUniqueId(), teleportTask);
        } else {
            player.sendMessage(ChatColor.RED + "CauthonWarps: " + ChatColor.WHITE + "Warp " + warpName + " does not exist.");
        }
    }

    /**
     * A failed save is only printed; the in-memory change stays, so the file and memory can differ
     * until the next successful save.
     */
    private void saveWarpData() {
        try {
            warpData.save(warpFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Only a change of block coordinates counts, so turning the head or shifting within one
        // block keeps the countdown running.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX() ||
            event.getFrom().getBlockY() != event.getTo().getBlockY() ||
            event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            // Players with no pending teleport are ignored, so ordinary movement costs only this
            // lookup.
            if (teleportTasks.containsKey(playerUUID)) {
                // Cancel the scheduled task
                teleportTasks.get(playerUUID).cancel();
                teleportTasks.remove(playerUUID);

                // Remove the boss bar
                if (bossBars.containsKey(playerUUID)) {
                    // The bar is removed only if present, though bossBars and teleportTasks
                    // normally hold matching entries.
                    bossBars.get(playerUUID).removeAll();
                    bossBars.remove(playerUUID);
                }

                player.sendMessage(ChatColor.RED + "CauthonWarps: " + ChatColor.WHITE + "Teleport cancelled due to movement.");
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("cwarpop")) {
            if (args.length == 1) {
                // Suggestions are the full list each time, not narrowed here by what the player
                // has typed.
                return new ArrayList<>(Arrays.asList("create", "delete", "enable", "disable"));
            } else if (args.length == 2) {
                // getKeys(false) returns only top-level sections, which are the warp names; a name
                // saved with a '.' shows only its first part.
                return new ArrayList<>(warpData.getKeys(false));
            }
        } else if (command.getName().equalsIgnoreCase("cwarp")) {
            if (args.length == 1) {
                return new ArrayList<>(warpData.getKeys(false));
            }
        }
        // Returning null lets the server fall back to its default completion of online player
        // names.
        return null;
    }
}
