/* Stand-in for the Bukkit server API (not Bukkit's code): a position, of which the plugins use the height. */
package org.bukkit;

public class Location {
  private double y;

  public Location(double y) {
    this.y = y;
  }

  public double getY() {
    return y;
  }

  public void setY(double y) {
    this.y = y;
  }
}
