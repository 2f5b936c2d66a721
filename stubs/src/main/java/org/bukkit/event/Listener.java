/* Stand-in for the Bukkit server API (not Bukkit's code): a holder of event handlers. */
package org.bukkit.event;

public interface Listener {
}
