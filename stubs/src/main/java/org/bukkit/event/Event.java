/* Stand-in for the Bukkit server API (not Bukkit's code): what the server fires at listeners, and
 * whether they left it cancelled. */
package org.bukkit.event;

public abstract class Event {
  /**
   * Bukkit keeps cancelling to Cancellable events.
   */
  private boolean cancelled;

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancel) {
    cancelled = cancel;
  }
}
