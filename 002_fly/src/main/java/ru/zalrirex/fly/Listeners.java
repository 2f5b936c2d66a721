/*
 * Enforces flight rules through Bukkit event handlers, reading every setting from the plugin's
 * configuration on each event so a config reload applies at once. Each handler first refreshes the
 * shared worlds list from "Disabled Worlds", then checks the feature's Settings.<name>.enable flag
 * and whether the player's world is excluded. Damage, block breaking and block placing are
 * cancelled for players whose flight is permitted, world changes take flight away from
 * non-creative players, and joins grant it. A bypassPerms or needPerms flag decides whether a
 * per-feature permission changes the outcome.
 */
package ru.zalrirex.fly;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {

	private Main plugin;
	/**
	 * Package-private and overwritten at the start of every handler, so it carries nothing from
	 * one event to the next.
	 */
	List<String> worlds;

	public Listeners(Main pl) {
		this.plugin = pl;
	}

	/**
	 * Only hits where both damager and victim are players are judged; an arrow or other projectile
	 * is its own damager, so it is never blocked here. The test is getAllowFlight, not isFlying,
	 * so a player with flight permitted is blocked even while standing on the ground.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPvp(EntityDamageByEntityEvent event) {
		worlds = plugin.getConfig().getStringList("Disabled Worlds");

		if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.enable") == true) {
			if (event.getDamager() instanceof Player) {
				if (event.getEntity() instanceof Player) {
					Player damager = (Player) event.getDamager();
					if (!worlds.contains(damager.getWorld().getName())) {
						// With bypassPerms true, holders of litefly.pvp are exempt. With it false,
						// every player allowed to fly is blocked.
						if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.bypassPerms") == true) {
							if (damager.getAllowFlight() && !damager.hasPermission("litefly.pvp")) {
								event.setCancelled(true);
							}
						} else {
							if (damager.getAllowFlight()) {
								event.setCancelled(true);
							}
						}
					} else {
						// In a disabled world the hit is left uncancelled; a cancel by an earlier
						// listener stands, as this handler then is not called.
						event.setCancelled(false);
					}
				}
			}
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event) {

		worlds = plugin.getConfig().getStringList("Disabled Worlds");

		Player p = event.getPlayer();

		// When the feature is off or the world is disabled, the break is left uncancelled; a cancel
		// by another plugin that ran earlier stands, as this handler then is not called.
		if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.enable") == true
				&& !worlds.contains(p.getWorld().getName())) {
			// Here bypassPerms true means the permission exempts the player, as in onPvp.
			if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.bypassPerms")) {
				if (p.getAllowFlight() && !p.hasPermission("litefly.breakblocks")) {
					event.setCancelled(true);
				}
			} else {
				if (p.getAllowFlight()) {
					event.setCancelled(true);
				}
			}
		} else {
			event.setCancelled(false);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent event) {

		worlds = plugin.getConfig().getStringList("Disabled Worlds");

		Player p = event.getPlayer();

		if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.enable") == true
				&& !worlds.contains(p.getWorld().getName())) {
			if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.bypassPerms")) {
				if (p.getAllowFlight() && !p.hasPermission("litefly.placeblocks")) {
					event.setCancelled(true);
				}
			} else {
				if (p.getAllowFlight()) {
					event.setCancelled(true);
				}
			}
		} else {
			event.setCancelled(false);
		}
	}

	/**
	 * Has no ignoreCancelled because a world change cannot be cancelled; with bypassPerms true,
	 * holders of litefly.worldchange keep their flight.
	 */
	@EventHandler
	public void onWorldChange(final PlayerChangedWorldEvent event) {

		worlds = plugin.getConfig().getStringList("Disabled Worlds");

		Player p = event.getPlayer();

		if (plugin.getConfig().getBoolean("Settings.flyOnWorldChange.enable") == true) {
			// getWorld already returns the destination here, so the disabled list is checked
			// against the world just entered; creative players are skipped and keep their flight.
			if (!worlds.contains(p.getWorld().getName())) {
				if (plugin.getConfig().getBoolean("Settings.flyOnWorldChange.bypassPerms")) {
					if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE
							&& !p.hasPermission("litefly.worldchange")) {
						p.setFlying(false);
						p.setAllowFlight(false);
					}
				} else if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE) {
					p.setFlying(false);
					p.setAllowFlight(false);
				}
			}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {

		worlds = plugin.getConfig().getStringList("Disabled Worlds");

		Player p = event.getPlayer();

		if (plugin.getConfig().getBoolean("Settings.flyOnJoin.enable") == true) {
			if (!worlds.contains(p.getWorld().getName())) {
				// With needPerms true, only holders of litefly.fly are put into flight on join;
				// with it false, every player joining an enabled world is.
				if (plugin.getConfig().getBoolean("Settings.flyOnJoin.needPerms") == true) {
					if (p.hasPermission("litefly.fly") && !p.isFlying()) {
						Location loc = p.getLocation();
						loc.setY(loc.getY() + 5.0D);
						// Flight must be allowed before setFlying(true), since Bukkit refuses to
						// make a player fly while getAllowFlight is false.
						p.setAllowFlight(true);
						p.setFlying(true);
					}
				} else {
					if (!p.isFlying()) {
						Location loc = p.getLocation();
						loc.setY(loc.getY() + 1.0D);
						p.setAllowFlight(true);
						p.setFlying(true);
					}
				}
			}
		}
	}
}
