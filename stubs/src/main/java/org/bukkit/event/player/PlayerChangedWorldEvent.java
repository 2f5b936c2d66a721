/* Stand-in for the Bukkit server API (not Bukkit's code): fired when a player has moved to another world. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
  public PlayerChangedWorldEvent(Player player) {
    super(player);
  }
}
