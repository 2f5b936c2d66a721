/* Stand-in for the Bukkit server API (not Bukkit's code): a player's game mode. */
package org.bukkit;

public enum GameMode {
  /**
   * Bukkit also has ADVENTURE and SPECTATOR.
   */
  SURVIVAL, CREATIVE
}
