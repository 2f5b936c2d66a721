/* Stand-in for the Bukkit server API (not Bukkit's code): fired when a player places a block. */
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * A PlayerEvent only here, not in Bukkit.
 */
public class BlockPlaceEvent extends PlayerEvent {
  public BlockPlaceEvent(Player player) {
    super(player);
  }
}
