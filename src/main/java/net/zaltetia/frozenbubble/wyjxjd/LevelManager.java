package net.zaltetia.frozenbubble.wyjxjd;

import java.util.ArrayList;

/**
 * The level set: a text file of levels parted by blank lines; each line is a row of the field from the top,
 * one token a cell ('0'-'7' a bubble's colour, '-' none); rows alternate 8 and 7 cells. '#' starts a comment line.
 */
public class LevelManager {
	public static final int NUM_COLS = 8;
	public static final int NUM_ROWS = 13;

	private ArrayList<int[][]> levels = new ArrayList<int[][]>();
	private int currentLevel;

	public LevelManager(byte[] levelFile, int level) {
		int[][] grid = null;
		int row = 0;
		for (String line : new String(levelFile).split("\r?\n")) {
			String[] cells = line.trim().split("\\s+");
			if (line.trim().startsWith("#")) {
				continue;
			}
			if (cells[0].length() == 0) {
				grid = null;
				continue;
			}
			if (grid == null) {
				grid = emptyLevel();
				levels.add(grid);
				row = 0;
			}
			for (int col = 0; row < NUM_ROWS && col < cells.length && col < NUM_COLS - row % 2; col++) {
				char c = cells[col].charAt(0);
				grid[row][col] = c >= '0' && c <= '7' ? c - '0' : -1;
			}
			row++;
		}
		currentLevel = level < levels.size() ? level : 0;
	}

	public static int[][] emptyLevel() {
		int[][] grid = new int[NUM_ROWS][NUM_COLS];
		for (int[] row : grid) {
			java.util.Arrays.fill(row, -1);
		}
		return grid;
	}

	public int[][] getCurrentLevel() {
		int[][] grid = emptyLevel();
		for (int row = 0; row < NUM_ROWS; row++) {
			grid[row] = levels.get(currentLevel)[row].clone();
		}
		return grid;
	}

	public void goToNextLevel() {
		currentLevel = (currentLevel + 1) % levels.size();
	}

	public int getLevelIndex() {
		return currentLevel;
	}

	public int getTotalLevel() {
		return levels.size();
	}
}
