package ru.zalrirex.fly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What only 001 does: the console gets "Only for players!", and the sender's prefix follows its setting. */
class ConsoleTest {
  @TempDir
  File dir;

  @Test
  void consoleIsToldOnlyForPlayersAndSenderPrefixFollowsSetting() throws Exception {
    FlyTest fly = new FlyTest();
    // A FlyTest made with new gets no @TempDir injected by JUnit, so it borrows this test's
    // folder.
    fly.dir = dir;
    // The console is refused only on bare /fly, and the prefix follows the setting.
    assertEquals(List.of("\u00a7cOnly for players!", "\u00a7aFlight enabled for Alex"), fly.consoleAnswersWithPrefixOff());
  }
}
