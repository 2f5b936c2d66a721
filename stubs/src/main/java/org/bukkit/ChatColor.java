/* Stand-in for the Bukkit server API (not Bukkit's code): the chat colours the plugins use. */
package org.bukkit;

public enum ChatColor {
  RED('c'), GREEN('a');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "\u00a7" + code;
  }

  /** Turns altColorChar followed by a colour or format code into the section-sign form. */
  public static String translateAlternateColorCodes(char altColorChar, String text) {
    // The code keeps its case; Bukkit lowercases it.
    return text.replaceAll("\\Q" + altColorChar + "\\E([0-9a-fk-orA-FK-OR])", "\u00a7$1");
  }
}
