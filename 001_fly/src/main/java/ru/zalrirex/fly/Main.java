/*
 * Plugin entry point that sets up the config and listener on enable and handles the fly command.
 * With no arguments the command toggles the sender's own flight, with one it toggles the flight of
 * a named online player, and with "plugin reload" it reloads the config. Each branch reads
 * settings and messages from the current config at call time, and the Disabled Worlds list blocks
 * both self and target toggles. Message text goes through '&' color-code translation and gets the
 * configured prefix when Messages.prefix.enable is true.
 */
package ru.zalrirex.fly;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
  
  /**
   * Obtained when the plugin object is constructed; used only by registerEvents.
   */
  PluginManager pm = getServer().getPluginManager();
  
  /**
   * Used only in onEnable to switch on copyDefaults; every other read goes through getConfig() at
   * call time.
   */
  public FileConfiguration config = getConfig();
  
  /**
   * Set to this in the constructor and handed to Listeners so the handlers can read the config.
   */
  Main plugin;
  
  List<String> worlds;
  
  public Main() {
    this.plugin = this;
  }
  
  public void onEnable() {
    // copyDefaults(true) followed by saveConfig writes any keys missing from config.yml, taken
    // from the plugin's bundled defaults, back to disk.
    this.config.options().copyDefaults(true);
    registerEvents();
    Logger.getLogger("Minecraft").log(Level.INFO, String.format("LiteFly Enabled!. Plugin made special for Acme Craft", getDescription().getName(), getDescription().getVersion()));
    saveConfig();
  }
  
  public void onDisable() {
    Logger.getLogger("Minecraft").log(Level.INFO, String.format("LiteFly Disabled!", getDescription().getName(), getDescription().getVersion()));
  }
  public void registerEvents() {
    pm.registerEvents(new Listeners(plugin), this);
  }
  
  /**
   * Only the fly command is handled. The argument-count checks are separate ifs, but at most one
   * matches because arg.length is tested for 0, 1 and 2. The method returns true on every path.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] arg) {
    Player p = null;
    worlds = getConfig().getStringList("Disabled Worlds");
    // Built once per call and prepended only when Messages.prefix.enable is true.
    String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.prefix.prefix"));
    if(sender instanceof Player) p = (Player)sender;
      if(cmd.getName().equalsIgnoreCase("fly")) {
        if(arg.length == 0) {
          if(p != null) {
            // A sender in a disabled world gets the disabledWorld message without a prefix. A
            // sender without litefly.fly gets no reply.
            if(!worlds.contains(p.getWorld().getName())) {
              if(p.hasPermission("litefly.fly")) {
                // The toggle keys off getAllowFlight. Revoking also stops any current flight,
                // while granting only allows flight, so the player must start flying themselves.
                if(p.getAllowFlight()) {
                  p.setAllowFlight(false);
                  p.setFlying(false);
                  if(getConfig().getBoolean("Messages.flyOff.enable")) {
                    if(getConfig().getBoolean("Messages.prefix.enable")){
                          p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOff.message")));
                        }
                    else
                         p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOff.message")));
                  }
                }
                    else {
                      p.setAllowFlight(true);
                      if(getConfig().getBoolean("Messages.flyOn.enable")) {
                        if(getConfig().getBoolean("Messages.prefix.enable"))
                          p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOn.message")));
                        else 
                          p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOn.message")));
                      }
                    }
              }
            }
            else {
              p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.disabledWorld.message")));
            }
          }
                else {
                  sender.sendMessage(ChatColor.RED + "Only for players!");
                }
        }
        if(arg.length == 1) {
          // The name is looked up among online players only; an unknown or offline name gets the
          // playerNotFound message.
          if(getServer().getPlayer(arg[0]) != null) {
            Player target = getServer().getPlayer(arg[0]);
            String targetname = getServer().getPlayer(arg[0]).getName();
            if(!worlds.contains(target.getWorld().getName())) {
              // The litefly.flyothers check is made against the sender, who may be the console.
              // The sender always gets the playerFlyOn or playerFlyOff text with the target's name
              // appended. The target's own message depends on flyOn.enable or flyOff.enable.
              if(sender.hasPermission("litefly.flyothers")) {
                if(target.getAllowFlight()) {
                  target.setAllowFlight(false);
                  target.setFlying(false);
                  if(getConfig().getBoolean("Messages.prefix.enable"))
                    sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerFlyOff.message")) + targetname);
                  else 
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerFlyOff.message")) + targetname);
                  
                  if(getConfig().getBoolean("Messages.flyOff.enable")) {
                    if(getConfig().getBoolean("Messages.prefix.enable")) target.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOff.message")));
                    else target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOff.message")));
                  }
                }
                    else {
                      target.setAllowFlight(true);
                      if(getConfig().getBoolean("Messages.prefix.enable"))
                        sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerFlyOn.message")) + targetname);
                      else
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerFlyOn.message")) + targetname);
                      
                      if(getConfig().getBoolean("Messages.flyOn.enable")) {
                        if(getConfig().getBoolean("Messages.prefix.enable")) target.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOn.message")));
                        else target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.flyOn.message")));
                      }
                    }
              }
            }
            else {
              sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerInDisabledWorld.message")));
            }
          }
          else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.playerNotFound.message")));
          }
        }
        // The match is case-sensitive and needs "plugin" then "reload". Listeners picks up the
        // reloaded values on its next event because it calls getConfig each time.
        if(arg.length == 2 && arg[1].equals("reload") && arg[0].equals("plugin")) {
          if(sender.hasPermission("litefly.reload")) {
            reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "Configuration of LiteFly reloaded");
          }
        }
      }
      // Returning true tells the server the command was handled, so it prints no usage text.
      return true;
  }
}
