/* Stand-in for the Bukkit server API (not Bukkit's code): keeps the registered listeners and
 * calls their event handlers. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  private final List<Listener> listeners = new ArrayList<>();

  public void registerEvents(Listener listener, JavaPlugin plugin) {
    listeners.add(listener);
  }

  /** Calls each @EventHandler method that takes this event's type, skipping those that ignore cancelled events
   * once it is cancelled; the event then tells whether it ended cancelled. */
  public <T extends Event> T callEvent(T event) {
    for (Listener listener : listeners) {
      for (Method method : listener.getClass().getMethods()) {
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
            && method.getParameterTypes()[0].isInstance(event)
            && !(event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
          try {
            method.invoke(listener, event);
          } catch (ReflectiveOperationException e) {
            // Bukkit logs a handler's failure and goes on; this rethrows.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
          }
        }
      }
    }
    return event;
  }
}
