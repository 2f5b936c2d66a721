/* Stand-in for the Bukkit server API (not Bukkit's code): whoever types a command. */
package org.bukkit.command;

public interface CommandSender {
  boolean hasPermission(String permission);

  void sendMessage(String message);
}
