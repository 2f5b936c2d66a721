/* Stand-in for the Bukkit server API (not Bukkit's code): marks a listener method the server calls. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bukkit's also has a priority.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
  /** True when the method is not to be called for an event that an earlier listener cancelled. */
  boolean ignoreCancelled() default false;
}
