/* Stand-in for the Bukkit server API (not Bukkit's code): an online player, its flight flags, the
 * permissions granted to it and the messages sent to it. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
  private final String name;
  private final Location location = new Location(64);
  private boolean allowFlight;
  private boolean flying;
  public GameMode gameMode = GameMode.SURVIVAL;
  public final Set<String> permissions = new HashSet<>();
  public final List<String> messages = new ArrayList<>();

  public Player(String name, World world) {
    this.name = name;
    this.world = world;
  }

  public String getName() {
    return name;
  }

  /** A copy: changing it does not move the player. */
  public Location getLocation() {
    return new Location(location.getY());
  }

  public GameMode getGameMode() {
    return gameMode;
  }

  public boolean getAllowFlight() {
    return allowFlight;
  }

  public void setAllowFlight(boolean flight) {
    // Bukkit would also clear flying here.
    allowFlight = flight;
  }

  public boolean isFlying() {
    return flying;
  }

  public void setFlying(boolean value) {
    // Bukkit throws here without allowFlight.
    flying = value;
  }

  @Override
  public boolean hasPermission(String permission) {
    return permissions.contains(permission);
  }

  @Override
  public void sendMessage(String message) {
    messages.add(message);
    System.out.println("[to " + name + "] " + message);
  }
}
