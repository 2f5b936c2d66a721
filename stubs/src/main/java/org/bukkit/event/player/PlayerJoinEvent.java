/* Stand-in for the Bukkit server API (not Bukkit's code): fired when a player comes online. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
  public PlayerJoinEvent(Player player) {
    super(player);
  }
}
