/*
 * Enforces flight-related restrictions from the plugin config on PvP hits, block breaking, block
 * placing, world changes and joins. Each handler rereads the "Disabled Worlds" list into the
 * shared worlds field and reads its own Settings section on every event, so a config reload
 * applies without registering the listener again. A player counts as flying whenever flight is
 * allowed for them, not only while airborne. Where a bypassPerms flag exists, it decides whether a
 * per-action permission exempts the player.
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
   * Overwritten at the start of every handler; holds the names of worlds where none of these rules
   * apply.
   */
  List<String> worlds;
  
  public Listeners(Main pl) {
    this.plugin = pl;
  }
  
  /**
   * Only player-on-player hits are checked; a hit by or on any other entity goes to the else
   * branch and stays uncancelled. The disabled-world check uses the attacker's world.
   */
  @EventHandler(ignoreCancelled = true)
  public void onPvp(EntityDamageByEntityEvent event) {
    worlds = plugin.getConfig().getStringList("Disabled Worlds");
    if(!plugin.getConfig().getBoolean("Settings.blockPvPInFly.enable")) return;
      if(worlds.contains(event.getDamager().getWorld().getName())) return;
        if((event.getDamager() instanceof Player) && (event.getEntity() instanceof Player)) {
          Player damager = (Player)event.getDamager();
          // With bypassPerms on, litefly.pvp exempts a flight-enabled attacker; with it off, every
          // flight-enabled attacker's hit is cancelled whatever their permissions.
          if(plugin.getConfig().getBoolean("Settings.blockPvPInFly.bypassPerms")) {
            if(damager.getAllowFlight() && !damager.hasPermission("litefly.pvp")) {
              event.setCancelled(true);
            } 
          } 
              else if(damager.getAllowFlight()) {
                event.setCancelled(true);
              }
        }
        else
          event.setCancelled(false);
  }
  
  @EventHandler(ignoreCancelled = true)
  public void onBreak(BlockBreakEvent event) {
    worlds = plugin.getConfig().getStringList("Disabled Worlds");
    Player p = event.getPlayer();
    // The feature flag must be on and the player's world must not be disabled; otherwise the else
    // branch leaves the break uncancelled.
    if(plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.enable") && !worlds.contains(p.getWorld().getName())) {
        if(plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.bypassPerms")) {
          if(p.getAllowFlight() && !p.hasPermission("litefly.breakblocks")) {
            event.setCancelled(true);
          }
        }
            else if(p.getAllowFlight()) {
              event.setCancelled(true);
            }
    }
      else
        event.setCancelled(false);
  }
  
  @EventHandler(ignoreCancelled = true)
  public void onPlace(BlockPlaceEvent event) {
    worlds = plugin.getConfig().getStringList("Disabled Worlds");
    Player p = event.getPlayer();
    // Same rule as breaking, with litefly.placeblocks as the exemption when bypassPerms is on.
    if(plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.enable") && !worlds.contains(p.getWorld().getName())) {
        if(plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.bypassPerms")) {
          if(p.getAllowFlight() && !p.hasPermission("litefly.placeblocks")) {
            event.setCancelled(true);
          }
        }
          else if(p.getAllowFlight()) {
            event.setCancelled(true);
          }
    }
      else
        event.setCancelled(false);
  }
  
  /**
   * The world check uses the destination, since the player is already there when this event fires.
   * Creative-mode players keep flight; anyone else has both flying state and flight permission
   * cleared.
   */
  @EventHandler
  public void onWorldChange(PlayerChangedWorldEvent event) {
    worlds = plugin.getConfig().getStringList("Disabled Worlds");
    Player p = event.getPlayer();
    if(!plugin.getConfig().getBoolean("Settings.flyOnWorldChange.enable")) return;
      if(worlds.contains(p.getWorld().getName())) return;
        if(plugin.getConfig().getBoolean("Settings.flyOnWorldChange.bypassPerms")) {
          if(p.getAllowFlight() && !(p.getGameMode() == GameMode.CREATIVE) && !p.hasPermission("litefly.worldchange")) {
            p.setFlying(false);
            p.setAllowFlight(false);
          }
        }
          else {
            if(p.getAllowFlight() && !(p.getGameMode() == GameMode.CREATIVE)) {
              p.setFlying(false);
              p.setAllowFlight(false);
            }
          }
  }
  
  /**
   * With needPerms on, only holders of litefly.fly are put into flight on join; with it off, every
   * joining player outside disabled worlds who is not already flying is.
   */
  @EventHandler
   public void onJoin(PlayerJoinEvent event) {
    worlds = plugin.getConfig().getStringList("Disabled Worlds");
     Player p = event.getPlayer();
     if(!plugin.getConfig().getBoolean("Settings.flyOnJoin.enable")) return;
       if(worlds.contains(p.getWorld().getName())) return;
         if(plugin.getConfig().getBoolean("Settings.flyOnJoin.needPerms")) {
           if(p.hasPermission("litefly.fly")) {
             if(p.isFlying()) return;
               Location loc = p.getLocation();
               loc.setY(loc.getY() + 5.0D);
               // Flight is allowed first because Bukkit rejects setFlying(true) while
               // getAllowFlight() is false.
               p.setAllowFlight(true);
               p.setFlying(true);
           }
         }
             else if(!p.isFlying()) {
               Location loc = p.getLocation();
               loc.setY(loc.getY() + 1.0D);
               p.setAllowFlight(true);
               p.setFlying(true);
             }
   }
  
}
