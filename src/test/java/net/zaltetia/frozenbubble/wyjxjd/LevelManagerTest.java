/*
 * Checks that level text splits into levels at blank lines, rows hold eight then seven cells, '-'
 * reads as -1 and extra cells are dropped.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelManagerTest {
  @Test
  public void readsLevelsPartedByBlankLinesWithRowsOfEightAndSeven() {
    byte[] file = "# two levels\n0 1 - 7 0 1 2 3 9\n 5 5 5 5 5 5 5 5\n\r\n\n2\n".getBytes();
    LevelManager levels = new LevelManager(file, 1);
    assertEquals(2, levels.getTotalLevel());
    assertEquals(1, levels.getLevelIndex());
    assertArrayEquals(new int[] {2, -1, -1, -1, -1, -1, -1, -1}, levels.getCurrentLevel()[0]);
    // With two levels, advancing from index 1 wraps back to 0.
    levels.goToNextLevel();
    assertEquals(0, levels.getLevelIndex());
    assertArrayEquals(new int[] {0, 1, -1, 7, 0, 1, 2, 3}, levels.getCurrentLevel()[0]);
    assertArrayEquals(new int[] {5, 5, 5, 5, 5, 5, 5, -1}, levels.getCurrentLevel()[1]);
  }
}
