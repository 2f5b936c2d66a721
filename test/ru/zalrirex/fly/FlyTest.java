/*
 * Drives the fly plugin through the org.bukkit Server: start writes config.yml into the data
 * folder and loads the plugin, join and flier put players online, commands go through dispatch,
 * and events go through the PluginManager directly or through run. Each test then checks the
 * players' flight flags, the messages recorded for players and the console, and whether an event
 * ended cancelled. Server.load is what enables the plugin, so in every test that relies on the
 * plugin's join handler, start has to come before join. Each test instance owns its own server and
 * folder.
 */
package ru.zalrirex.fly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** What both variants do alike: each plugin module runs these against its own Main. */
class FlyTest {
  static final String PREFIX = "\u00a77[\u00a7bFly\u00a77] ";
  /**
   * Bodies without the prefix: tests expect PREFIX + ON with the prefix on and a bare ON with it
   * off.
   */
  static final String ON = "\u00a7aFlight enabled";
  static final String OFF = "\u00a7cFlight disabled";

  /**
   * JUnit fills this only for its own instances; ConsoleTest builds a FlyTest with new and so
   * assigns it by hand before calling consoleAnswersWithPrefixOff.
   */
  @TempDir
  File dir;
  /**
   * JUnit creates a new instance for each test method, so registered listeners, online players and
   * console messages never carry over from one test to the next.
   */
  Server server = new Server();

  /** Writes config.yml (the world "nofly" disabled, plus the given lines) and loads the plugin as a server does. */
  void start(String config) throws Exception {
    // Server.load puts the data folder at dir plus the plugin.yml name, which these tests take to
    // be LiteFly.
    File file = new File(dir, "LiteFly/config.yml");
    file.getParentFile().mkdirs();
    // The given text follows on its own line as further top-level keys. For example, start("")
    // leaves only the disabled-world list, so every other setting comes from the bundled
    // config.yml.
    Files.writeString(file.toPath(), "Disabled Worlds: [nofly]\n" + config);
    // The test classpath's loader is used, so plugin.yml and config.yml are those of the module
    // under test.
    server.load(getClass().getClassLoader(), dir);
  }

  Player join(String name, String world, String... permissions) {
    Player player = new Player(name, new World(world));
    // Permissions go in before server.join fires PlayerJoinEvent, so the join handler already sees
    // them (joinGrantsFlightWithPermission).
    player.permissions.addAll(List.of(permissions));
    server.join(player);
    return player;
  }

  Player flier(String name, String world, String... permissions) {
    Player player = join(name, world, permissions);
    // Allow-flight is set after joining, and isFlying stays false; the event tests treat
    // allow-flight alone as flying.
    player.setAllowFlight(true);
    return player;
  }

  /** The console's answers to a bare /fly and to /fly Alex with the prefix off, where the variants differ. */
  List<String> consoleAnswersWithPrefixOff() throws Exception {
    start("Messages: {prefix: {enable: false}}");
    // Alex has no permissions, but the console holds every permission, so the console's /fly Alex
    // reaches the toggle.
    join("Alex", "world");
    server.dispatch(server.console, "fly");
    server.dispatch(server.console, "fly Alex");
    // This is the server's live list, not a copy, so it also holds anything else sent to the
    // console.
    return server.consoleMessages;
  }

  boolean cancelled(Event event) {
    // callEvent returns the same event after every matching handler has run, and an Event starts
    // out not cancelled.
    return server.getPluginManager().callEvent(event).isCancelled();
  }

  /** Whether an event that another plugin cancelled first stays cancelled. */
  boolean staysCancelled(Event event) {
    // Handlers marked ignoreCancelled are then skipped, and the rest see it already cancelled. A
    // true result means the plugin never set it back to false. For example, D in nofly would not
    // be cancelled by the plugin itself.
    event.setCancelled(true);
    return cancelled(event);
  }

  @Test
  void enableWritesEveryDefaultAndLogs() throws Exception {
    // The handler captures the raw message text that the plugin logs to this logger during enable
    // and disable.
    Logger minecraft = Logger.getLogger("Minecraft");
    List<String> log = new ArrayList<>();
    Handler handler = new Handler() {
      public void publish(LogRecord record) {
        log.add(record.getMessage());
      }

      public void flush() {
      }

      public void close() {
      }
    };
    minecraft.addHandler(handler);
    try {
      // No start here, so no config.yml exists before load; enabling must write one.
      server.load(getClass().getClassLoader(), dir);
      Object defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
      // Parsed maps are compared, so key order and layout don't matter, only that every bundled
      // default is present.
      assertEquals(defaults, new Yaml().load(Files.readString(new File(dir, "LiteFly/config.yml").toPath())));
      // The server is stopped inside the try, so the disable message is logged while the handler
      // is still attached.
      server.stop();
    } finally {
      // Loggers are JVM-wide; without removal this handler would keep collecting from later tests.
      minecraft.removeHandler(handler);
    }
    assertTrue(log.get(0).startsWith("LiteFly Enabled!"));
    assertEquals("LiteFly Disabled!", log.get(1));
  }

  @Test
  void flyTogglesOwnFlight() throws Exception {
    start("");
    Player steve = join("Steve", "world", "litefly.fly");
    server.dispatch(steve, "fly");
    assertTrue(steve.getAllowFlight());
    // Set by hand so the second /fly is shown to clear flying as well as allow-flight.
    steve.setFlying(true);
    server.dispatch(steve, "fly");
    assertFalse(steve.getAllowFlight());
    assertFalse(steve.isFlying());
    assertEquals(List.of(PREFIX + ON, PREFIX + OFF), steve.messages);
  }

  @Test
  void flyRefusedWithoutPermissionOrInDisabledWorldAndUnprefixedWhenPrefixOff() throws Exception {
    start("Messages: {prefix: {enable: false}}");
    Player steve = join("Steve", "world");
    // Without litefly.fly nothing changes and no message at all is sent.
    server.dispatch(steve, "fly");
    assertFalse(steve.getAllowFlight());
    assertEquals(List.of(), steve.messages);
    Player alex = join("Alex", "nofly", "litefly.fly");
    server.dispatch(alex, "fly");
    assertFalse(alex.getAllowFlight());
    // Even an error is sent without a prefix here, and the same holds with the prefix on (see
    // flyOthersUnknownDisabledWorldOrWithoutPermission).
    assertEquals(List.of("\u00a7cFlight is disabled in this world"), alex.messages);
    Player bob = join("Bob", "world", "litefly.fly");
    server.dispatch(bob, "fly");
    assertEquals(List.of(ON), bob.messages);
  }

  @Test
  void flyOthersTogglesTargetAndTellsBoth() throws Exception {
    start("");
    Player steve = join("Steve", "world", "litefly.flyothers");
    Player alex = join("Alex", "world");
    server.dispatch(steve, "fly Alex");
    assertTrue(alex.getAllowFlight());
    server.dispatch(steve, "fly Alex");
    assertFalse(alex.getAllowFlight());
    assertEquals(List.of(PREFIX + "\u00a7aFlight enabled for Alex", PREFIX + "\u00a7cFlight disabled for Alex"), steve.messages);
    // The target gets the same ON and OFF messages as a player toggling their own flight.
    assertEquals(List.of(PREFIX + ON, PREFIX + OFF), alex.messages);
  }

  @Test
  void flyOthersUnknownDisabledWorldOrWithoutPermission() throws Exception {
    start("");
    Player steve = join("Steve", "world", "litefly.flyothers");
    Player alex = join("Alex", "nofly");
    Player bob = join("Bob", "world");
    // Nobody is not online, so getPlayer gives null and the sender is told "Player not found".
    server.dispatch(steve, "fly Nobody");
    server.dispatch(steve, "fly Alex");
    // Alex lacks litefly.flyothers: both Alex and Bob are left unchanged, and Alex is sent
    // nothing.
    server.dispatch(alex, "fly Bob");
    assertFalse(alex.getAllowFlight());
    assertFalse(bob.getAllowFlight());
    assertEquals(List.of("\u00a7cPlayer not found", "\u00a7cThat player is in a world where flight is disabled"), steve.messages);
    assertEquals(List.of(), alex.messages);
  }

  @Test
  void reloadAppliesEditedConfig() throws Exception {
    start("");
    Player steve = join("Steve", "world", "litefly.fly");
    // Overwritten after loading, so the first /fly below still uses the old prefix: the plugin
    // keeps its settings until a reload.
    Files.writeString(new File(dir, "LiteFly/config.yml").toPath(), "Messages: {prefix: {prefix: '&e> '}}");
    server.dispatch(steve, "fly");
    // Steve has only litefly.fly. His reload adds no message, and the words are not taken as a
    // toggle or as a target name.
    server.dispatch(steve, "fly plugin reload");
    assertEquals(List.of(PREFIX + ON), steve.messages);
    server.dispatch(server.console, "fly plugin reload");
    // The console's reply carries no prefix.
    assertEquals(List.of("\u00a7aConfiguration of LiteFly reloaded"), server.consoleMessages);
    server.dispatch(steve, "fly");
    // The edited file has no disabled worlds, and other keys fall back to defaults; only the
    // prefix changes.
    assertEquals(List.of(PREFIX + ON, "\u00a7e> " + OFF), steve.messages);
  }

  @Test
  void pvpBlockedForFliersUnlessBypassed() throws Exception {
    start("");
    Player victim = join("Victim", "world");
    assertTrue(cancelled(new EntityDamageByEntityEvent(flier("A", "world"), victim)));
    assertFalse(cancelled(new EntityDamageByEntityEvent(flier("B", "world", "litefly.pvp"), victim)));
    assertFalse(cancelled(new EntityDamageByEntityEvent(join("Walker", "world"), victim)));
    assertFalse(cancelled(new EntityDamageByEntityEvent(flier("C", "nofly"), victim)));
    // A flier in a disabled world is left alone, but an event that is already cancelled is not
    // uncancelled either.
    assertTrue(staysCancelled(new EntityDamageByEntityEvent(flier("D", "nofly"), victim)));
    // The damager is a player who is not flying, and the hit entity is a bare Entity with no
    // world.
    assertTrue(staysCancelled(new EntityDamageByEntityEvent(victim, new Entity() {})));
  }

  @Test
  void breakDeniedForFliersUnlessBypassed() throws Exception {
    start("");
    assertTrue(cancelled(new BlockBreakEvent(flier("A", "world"))));
    assertFalse(cancelled(new BlockBreakEvent(flier("B", "world", "litefly.breakblocks"))));
    assertFalse(cancelled(new BlockBreakEvent(join("Walker", "world"))));
    assertFalse(cancelled(new BlockBreakEvent(flier("C", "nofly"))));
    assertTrue(staysCancelled(new BlockBreakEvent(flier("D", "nofly"))));
  }

  @Test
  void placeDeniedForFliersUnlessBypassed() throws Exception {
    start("Settings: {denyBreakBlocksInFly: {enable: false}}");
    assertTrue(cancelled(new BlockPlaceEvent(flier("A", "world"))));
    assertFalse(cancelled(new BlockPlaceEvent(flier("B", "world", "litefly.placeblocks"))));
    assertFalse(cancelled(new BlockBreakEvent(flier("C", "world"))));
    assertTrue(staysCancelled(new BlockPlaceEvent(flier("D", "nofly"))));
  }

  @Test
  void worldChangeGroundsFliersButNotCreativeBypassOrDisabledWorld() throws Exception {
    start("");
    Player steve = flier("Steve", "world");
    steve.setFlying(true);
    Player creative = flier("Creative", "world");
    creative.gameMode = GameMode.CREATIVE;
    Player bypass = flier("Bypass", "world", "litefly.worldchange");
    Player alex = flier("Alex", "world");
    // run sets the new world and then fires PlayerChangedWorldEvent.
    for (String name : List.of("Steve", "Creative", "Bypass")) server.run("world " + name + " nether");
    // Moving into a disabled world leaves Alex's flight as it was.
    server.run("world Alex nofly");
    assertFalse(steve.getAllowFlight());
    assertFalse(steve.isFlying());
    assertTrue(creative.getAllowFlight() && bypass.getAllowFlight() && alex.getAllowFlight());
  }

  @Test
  void joinGrantsFlightWithPermission() throws Exception {
    start("Settings: {flyOnJoin: {enable: true}}");
    Player steve = join("Steve", "world", "litefly.fly");
    assertTrue(steve.getAllowFlight() && steve.isFlying());
    assertFalse(join("Alex", "world").getAllowFlight());
    assertFalse(join("Bob", "nofly", "litefly.fly").getAllowFlight());
  }

  @Test
  void bypassAndNeedPermsOffIgnorePermissions() throws Exception {
    // With bypassPerms false every bypass permission is ignored, and needPerms false grants flight
    // on join without litefly.fly.
    start("Settings: {blockPvPInFly: {bypassPerms: false}, denyBreakBlocksInFly: {bypassPerms: false},"
        + " denyPlaceBlocksInFly: {bypassPerms: false}, flyOnWorldChange: {bypassPerms: false},"
        + " flyOnJoin: {enable: true, needPerms: false}}");
    assertTrue(cancelled(new EntityDamageByEntityEvent(flier("A", "world", "litefly.pvp"), join("Victim", "world"))));
    assertTrue(cancelled(new BlockBreakEvent(flier("B", "world", "litefly.breakblocks"))));
    assertTrue(cancelled(new BlockPlaceEvent(flier("C", "world", "litefly.placeblocks"))));
    Player steve = join("Steve", "world", "litefly.worldchange");
    assertTrue(steve.getAllowFlight() && steve.isFlying());
    // litefly.worldchange no longer protects Steve, so the world change grounds him.
    server.run("world Steve nether");
    assertFalse(steve.getAllowFlight());
  }
}
