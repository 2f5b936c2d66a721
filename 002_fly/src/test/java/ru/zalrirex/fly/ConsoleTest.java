package ru.zalrirex.fly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What only 002 does: the console's bare /fly gets no answer, and the sender is always prefixed. */
class ConsoleTest {
  @TempDir
  File dir;

  @Test
  void consoleIsNotAnsweredAndSenderAlwaysPrefixed() throws Exception {
    FlyTest fly = new FlyTest();
    // A FlyTest made with new gets no @TempDir injected, so this test's folder is handed over.
    fly.dir = dir;
    // A single answer: bare /fly gets nothing, and the prefix shows though it is off.
    assertEquals(List.of(FlyTest.PREFIX + "\u00a7aFlight enabled for Alex"), fly.consoleAnswersWithPrefixOff());
  }
}
