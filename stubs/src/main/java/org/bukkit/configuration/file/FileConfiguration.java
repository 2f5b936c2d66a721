/* Stand-in for the Bukkit server API (not Bukkit's code): a plugin's config.yml, read and written
 * with SnakeYAML, falling back to the plugin's bundled config.yml for what the file lacks. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A file value that is not a boolean gives false here, whereas Bukkit's getBoolean then falls back
 * to the default's boolean.
 */
public class FileConfiguration {
  private final File file;
  private final Map<String, Object> values;
  private final Map<String, Object> defaults;
  private boolean copyDefaults;

  public FileConfiguration(File file, InputStream defaults) {
    this.file = file;
    try {
      this.defaults = defaults == null ? new LinkedHashMap<>() : read(defaults);
      this.values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static Map<String, Object> read(InputStream in) throws IOException {
    try (in) {
      Map<String, Object> map = new Yaml().load(in);
      return map == null ? new LinkedHashMap<>() : map;
    }
  }

  public FileConfiguration options() {
    return this;
  }

  /** With true, save writes the defaults that the file lacks into it. */
  public FileConfiguration copyDefaults(boolean value) {
    copyDefaults = value;
    return this;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    // Every item becomes a string here, nested maps and lists included; Bukkit's getStringList
    // keeps only strings and primitive wrappers.
    if (get(path) instanceof List<?> items) for (Object item : items) list.add(String.valueOf(item));
    return list;
  }

  private Object get(String path) {
    Object value = find(values, path);
    return value != null ? value : find(defaults, path);
  }

  /** Walks a dotted path through nested sections. */
  private static Object find(Object section, String path) {
    for (String key : path.split("\\.")) section = section instanceof Map<?, ?> map ? map.get(key) : null;
    return section;
  }

  public void save() {
    if (copyDefaults) merge(values, defaults);
    file.getParentFile().mkdirs();
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
      new Yaml(options).dump(values, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static void merge(Map<String, Object> into, Map<String, Object> from) {
    from.forEach((key, value) -> {
      Object own = into.putIfAbsent(key, value);
      if (own instanceof Map && value instanceof Map) merge((Map<String, Object>) own, (Map<String, Object>) value);
    });
  }
}
