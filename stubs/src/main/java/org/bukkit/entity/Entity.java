/* Stand-in for the Bukkit server API (not Bukkit's code): something in a world. */
package org.bukkit.entity;

import org.bukkit.World;

public abstract class Entity {
  public World world;

  public World getWorld() {
    return world;
  }
}
