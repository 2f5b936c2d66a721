/*
 * Plugin entry point that sets up the configuration, registers the Listeners handlers and serves
 * the fly command. On enable, defaults bundled with the plugin are merged into the loaded
 * configuration and saved, so keys missing from the file are written out. The command toggles the
 * sender's own flight with no arguments, toggles a named online player's flight with one, and
 * reloads the configuration with "plugin reload". Messages, prefix and disabled worlds are read
 * through getConfig on each call, so reloaded values reach both this command and the listeners
 * without a restart.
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

public class Main extends JavaPlugin {
	

	PluginManager pm = getServer().getPluginManager();
	public FileConfiguration config = getConfig();
	Main plugin = this;
	/**
	 * Refreshed from "Disabled Worlds" at the start of every command, like the field of the same
	 * name in Listeners.
	 */
	List<String> worlds;

	@Override
	public void onEnable() {

		// Together with saveConfig below, this writes any default keys that are absent from the
		// file on disk, so a first run produces a complete configuration.
		config.options().copyDefaults(true);

		registerEvents();

		Logger.getLogger("Minecraft").log(
				Level.INFO,
				String.format(
						"LiteFly Enabled!. Plugin made special for Sample Network",
						this.getDescription().getName(), this
								.getDescription().getVersion()));
		saveConfig();

	}

	@Override
	public void onDisable() {
		Logger.getLogger("Minecraft").log(
				Level.INFO,
				String.format("LiteFly Disabled!", this.getDescription().getName(), this.getDescription().getVersion()));
	}

	public void registerEvents() {
		// Passes this instance so the handlers read the same configuration that onCommand and
		// reloadConfig use.
		pm.registerEvents(new Listeners(plugin), this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] arg) {
		// Stays null for the console, which can therefore only use the one-argument and reload
		// forms.
		Player p = null;

		worlds = this.getConfig().getStringList("Disabled Worlds");

		// The prefix is translated once here; '&' colour codes in it and in every message become
		// chat colours.
		String prefix = ChatColor.translateAlternateColorCodes('&', this
				.getConfig().getString("Messages.prefix.prefix"));

		if ((sender instanceof Player)) {
			p = (Player) sender;
		}
		if (cmd.getName().equalsIgnoreCase("fly")) {
			if ((arg.length == 0) && (p != null)) {
				if (!worlds.contains(p.getWorld().getName()) == true) {
					if (p.hasPermission("litefly.fly")) {
						// Toggles on getAllowFlight rather than isFlying: enabling only permits
						// flight, which the player then starts themselves, while disabling clears
						// both flags. A player without litefly.fly gets no reply at all.
						if (p.getAllowFlight()) {
							p.setAllowFlight(false);
							p.setFlying(false);
							if (this.getConfig().getBoolean(
									"Messages.flyOff.enable")) {
								if (this.getConfig().getBoolean(
										"Messages.prefix.enable")) {
									p.sendMessage(prefix
											+ ChatColor
													.translateAlternateColorCodes(
															'&',
															this.getConfig()
																	.getString(
																			"Messages.flyOff.message")));
								} else {
									p.sendMessage(ChatColor
											.translateAlternateColorCodes(
													'&',
													this.getConfig()
															.getString(
																	"Messages.flyOff.message")));
								}
							}
						} else {
							p.setAllowFlight(true);
							if (this.getConfig().getBoolean(
									"Messages.flyOn.enable")) {
								if (this.getConfig().getBoolean(
										"Messages.prefix.enable")) {
									p.sendMessage(prefix
											+ ChatColor
													.translateAlternateColorCodes(
															'&',
															this.getConfig()
																	.getString(
																			"Messages.flyOn.message")));
								} else {
									p.sendMessage(ChatColor
											.translateAlternateColorCodes(
													'&',
													this.getConfig()
															.getString(
																	"Messages.flyOn.message")));
								}
							}
						}
					}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',
							this.getConfig().getString(
									"Messages.disabledWorld.message")));
				}
			}
			if (arg.length == 1) {

				// Returns null when no online player matches, which falls through to the
				// player-not-found reply.
				Player target = getServer().getPlayer(arg[0]);
				String targetname = target != null ? target.getName() : null;
				

				if (target != null) {
					
					if (!worlds.contains(target.getWorld().getName()) == true) {
						
						// A sender lacking litefly.flyothers gets no reply, yet the command still
						// returns true below.
						if (sender.hasPermission("litefly.flyothers")) {
						
							if (target.getAllowFlight()) {
								target.setAllowFlight(false);
								target.setFlying(false);
								// The sender's confirmation always carries the prefix, whatever
								// Messages.prefix.enable says. The target's name is appended with
								// no separator, so the configured text must end in a space if one
								// is wanted.
								sender.sendMessage(prefix
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														this.getConfig()
																.getString(
																		"Messages.playerFlyOff.message"))
										+ targetname);
								if (this.getConfig().getBoolean(
										"Messages.flyOff.enable")) {
									if (this.getConfig().getBoolean(
											"Messages.prefix.enable")) {
										target.sendMessage(prefix
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																this.getConfig()
																		.getString(
																				"Messages.flyOff.message")));
									} else {
										target.sendMessage(ChatColor
												.translateAlternateColorCodes(
														'&',
														this.getConfig()
																.getString(
																		"Messages.flyOff.message")));
									}
								}
							} else {
								target.setAllowFlight(true);
								sender.sendMessage(prefix
										+ ChatColor
												.translateAlternateColorCodes(
														'&',
														this.getConfig()
																.getString(
																		"Messages.playerFlyOn.message"))
										+ targetname);
								if (this.getConfig().getBoolean(
										"Messages.flyOn.enable")) {
									if (this.getConfig().getBoolean(
											"Messages.prefix.enable")) {
										target.sendMessage(prefix
												+ ChatColor
														.translateAlternateColorCodes(
																'&',
																this.getConfig()
																		.getString(
																				"Messages.flyOn.message")));
									} else {
										target.sendMessage(ChatColor
												.translateAlternateColorCodes(
														'&',
														this.getConfig()
																.getString(
																		"Messages.flyOn.message")));
									}
								}
							}
						}
					} else {
						sender.sendMessage(ChatColor
								.translateAlternateColorCodes('&',
										this.getConfig().getString(
												"Messages.playerInDisabledWorld.message")));
					}
					// Returning true tells the server the command was handled, so it echoes no usage
					// text after the reply.
					return true;
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						this.getConfig().getString(
								"Messages.playerNotFound.message")));
				return true;
			}

			// Matches only the exact lowercase arguments plugin reload from a sender holding
			// litefly.reload; any other two-argument call does nothing.
			if ((arg.length == 2) && (arg[1].equals("reload"))
					&& (arg[0].equals("plugin"))
					&& (sender.hasPermission("litefly.reload"))) {
				// After this, getConfig returns the reloaded values, which the next command or
				// event reads.
				this.reloadConfig();
				sender.sendMessage(ChatColor.GREEN
						+ "Configuration of LiteFly reloaded");
			}
		}

		// Every path ends in true, including unmatched arguments and missing permissions.
		return true;
	}
}
