/* Stand-in for the Bukkit server API (not Bukkit's code): the base of a plugin's main class, with
 * its server, description, data folder and config.yml. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
  private static Server loadingServer;
  private static PluginDescriptionFile loadingDescription;
  private static File loadingFolder;

  // Set before the subclass's own field initialisers run, so they may already use them.
  private final Server server = loadingServer;
  private final PluginDescriptionFile description = loadingDescription;
  private final File dataFolder = loadingFolder;
  private FileConfiguration config;

  /** Creates the main class that plugin.yml names, as the server does. */
  public static JavaPlugin create(Server server, PluginDescriptionFile description, ClassLoader loader, File dataFolder)
      throws ReflectiveOperationException {
    loadingServer = server;
    loadingDescription = description;
    loadingFolder = dataFolder;
    return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
  }

  public Server getServer() {
    return server;
  }

  public PluginDescriptionFile getDescription() {
    return description;
  }

  public FileConfiguration getConfig() {
    if (config == null) reloadConfig();
    return config;
  }

  /** Reads the data folder's config.yml again into a new configuration. */
  public void reloadConfig() {
    config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
  }

  public void saveConfig() {
    // Bukkit logs a failed save; this throws.
    getConfig().save();
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }
}
