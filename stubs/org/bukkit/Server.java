// Stand-in for the game server: runs the plug-in that plugin.yml names.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Server(File folder) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, properties) ->
                commands.put(name, new Command(name, properties.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
        plugin.onEnable();
    }

    /**
     * Returns the server itself, where Bukkit returns a separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored; Bukkit ties each listener to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void tick() {
        new ArrayList<>(tasks).forEach(BukkitRunnable::tick);
    }

    public void handle(String line) throws Exception {
        String[] words = line.split(" ", -1);
        CommandSender sender = words[0].equals("console") ? new CommandSender("console")
                : players.computeIfAbsent(words[0], name -> new Player(name, new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5, 0, 0)));
        if (words[1].equals("move")) {
            Player player = (Player) sender;
            Location from = player.getLocation();
            Location to = new Location(words.length > 5 ? Bukkit.getWorld(words[5]) : from.getWorld(), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
            for (Listener listener : listeners) {
                // Every @EventHandler method gets the move event whatever its parameter type,
                // while Bukkit matches handlers by event class and priority.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class)) {
                        method.invoke(listener, event);
                    }
                }
            }
            // The move always goes ahead, since this event cannot be cancelled as Bukkit's can.
            player.teleport(to);
            return;
        }
        boolean tab = words[1].equals("tab");
        Command command = commands.get(words[tab ? 2 : 1].substring(1));
        String[] args = Arrays.copyOfRange(words, tab ? 3 : 2, words.length);
        if (tab) {
            sender.sendMessage("" + command.tabCompleter.onTabComplete(sender, command, command.getName(), args));
        } else if (!command.executor.onCommand(sender, command, command.getName(), args)) {
            sender.sendMessage(command.usage);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            while (console.ready()) {
                server.handle(console.readLine());
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
