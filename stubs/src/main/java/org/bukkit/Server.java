/* Stand-in for the Bukkit server API (not Bukkit's code): a server that loads plugins, keeps the
 * online players, fires events and hands typed commands to the plugin that declares them. Its main
 * loads a plugin jar and reads console lines until "stop". */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
  private final PluginManager pluginManager = new PluginManager();
  private final List<JavaPlugin> plugins = new ArrayList<>();
  private final Map<String, Player> players = new LinkedHashMap<>();
  public final List<String> consoleMessages = new ArrayList<>();

  /** The console holds every permission. */
  public final CommandSender console = new CommandSender() {
    @Override
    public boolean hasPermission(String permission) {
      return true;
    }

    @Override
    public void sendMessage(String message) {
      consoleMessages.add(message);
      System.out.println("[to CONSOLE] " + message);
    }
  };

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public Player getPlayer(String name) {
    // Exact name only; Bukkit also matches a name prefix.
    return players.get(name.toLowerCase());
  }

  /** Loads the plugin whose plugin.yml the loader holds, with its data folder in dir, and enables it. */
  public JavaPlugin load(ClassLoader loader, File dir) throws Exception {
    PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
    JavaPlugin plugin = JavaPlugin.create(this, description, loader, new File(dir, description.getName()));
    plugins.add(plugin);
    plugin.onEnable();
    return plugin;
  }

  public void stop() {
    plugins.forEach(JavaPlugin::onDisable);
  }

  public void join(Player player) {
    players.put(player.getName().toLowerCase(), player);
    pluginManager.callEvent(new PlayerJoinEvent(player));
  }

  /** Hands a typed line to the plugin that declares its first word as a command, and shows the usage if it
   * reports failure; false if no plugin declares it. */
  public boolean dispatch(CommandSender sender, String line) {
    String[] words = line.trim().split(" +");
    for (JavaPlugin plugin : plugins) {
      // Bukkit also matches aliases and any case.
      if (plugin.getDescription().getCommands().containsKey(words[0])) {
        if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
          // Bukkit sends plugin.yml's usage instead, when one is declared.
          sender.sendMessage("/" + words[0]);
        }
        return true;
      }
    }
    return false;
  }

  private Player online(String name) {
    Player player = getPlayer(name);
    if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
    return player;
  }

  private void type(CommandSender sender, String line) {
    if (!dispatch(sender, line)) System.out.println("Unknown command: " + line.split(" ")[0]);
  }

  /** A last word "cancelled" stands for another plugin that cancelled the event before this one's listeners. */
  private void fire(Event event, String[] words) {
    event.setCancelled(words[words.length - 1].equals("cancelled"));
    System.out.println("cancelled: " + pluginManager.callEvent(event).isCancelled());
  }

  /** One console line: a verb acting as the server or a player, else a command typed at the console. */
  public void run(String line) {
    String[] words = line.split(" +");
    switch (words[0]) {
      case "join" -> join(new Player(words[1], new World(words[2])));
      case "perm" -> online(words[1]).permissions.add(words[2]);
      case "gamemode" -> online(words[1]).gameMode = GameMode.valueOf(words[2].toUpperCase());
      case "world" -> {
        Player player = online(words[1]);
        player.world = new World(words[2]);
        pluginManager.callEvent(new PlayerChangedWorldEvent(player));
      }
      case "break" -> fire(new BlockBreakEvent(online(words[1])), words);
      case "place" -> fire(new BlockPlaceEvent(online(words[1])), words);
      case "hit" -> fire(new EntityDamageByEntityEvent(online(words[1]), online(words[2])), words);
      case "as" -> type(online(words[1]), line.split(" +", 3)[2]);
      case "list" -> players.values().forEach(p -> System.out.println(p.getName() + ": world " + p.getWorld().getName()
          + ", " + p.getGameMode() + ", allow-flight " + p.getAllowFlight() + ", flying " + p.isFlying()));
      default -> type(console, line);
    }
  }

  public static void main(String[] args) throws Exception {
    System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
    File jar = new File(args[0]).getAbsoluteFile();
    Server server = new Server();
    server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), jar.getParentFile());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
      if (line.isBlank()) continue;
      try {
        server.run(line.trim());
      } catch (RuntimeException e) {
        System.out.println("error: " + e.getMessage());
      }
    }
    server.stop();
  }
}
