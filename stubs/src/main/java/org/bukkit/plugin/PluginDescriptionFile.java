/* Stand-in for the Bukkit server API (not Bukkit's code): what a plugin's plugin.yml declares. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  private final String name;
  private final String version;
  private final String main;
  private final Map<?, ?> commands;

  public PluginDescriptionFile(InputStream in) throws IOException {
    try (in) {
      Map<?, ?> yaml = new Yaml().load(in);
      name = (String) yaml.get("name");
      // A missing version becomes the text "null" here; Bukkit rejects such a plugin.yml.
      version = String.valueOf(yaml.get("version"));
      main = (String) yaml.get("main");
      commands = yaml.get("commands") instanceof Map<?, ?> map ? map : Map.of();
    }
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public String getMain() {
    return main;
  }

  public Map<?, ?> getCommands() {
    return commands;
  }
}
