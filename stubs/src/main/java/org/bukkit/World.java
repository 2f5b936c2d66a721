/* Stand-in for the Bukkit server API (not Bukkit's code): a world, known by its name. */
package org.bukkit;

public class World {
  private final String name;

  public World(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
