/*
 * Tracks a run of characters placed on one row, starting at startColumn, each with a used flag so
 * it can be taken once. Callers add characters with addChar, map a grid cell to an offset with
 * findIndex, then claim it with takeChar; remaining counts untaken characters and drives
 * isExhausted.
 */
package com.bridalio.matrixscreensaver;

import java.util.ArrayList;

public class MatrixColumn {
	private int startColumn;
	private int row;
	private ArrayList<Integer> chars;
	private ArrayList<Boolean> used;
	private int remaining;
	
	public MatrixColumn(int startColumn, int row) {
		this.startColumn = startColumn;
		this.row = row;
		chars = new ArrayList<Integer>();
		used = new ArrayList<Boolean>();
		remaining = 0;
	}

	public int getStartColumn() {
		return startColumn;
	}
	
	/**
	 * Returns an offset only when the column lies inside this run, the row matches and that slot
	 * is unused; otherwise -1.
	 */
	public int findIndex(int column, int row) {
		// Example: startColumn 4 with three chars covers columns 4 to 6, so column 6 on the same
		// row gives offset 2.
		if (column >= startColumn && (column < (startColumn + size())) && 
			row == this.row) {
			if (!used.get(column - startColumn)) {
				return column - startColumn;
			} else {
				return -1;
			}
		}
		return -1;
	}
	
	public void addChar(int c) {
		chars.add(c);
		used.add(false);
		remaining++;
	}
	
	public int size() {
		return chars.size();
	}
	
	public int takeChar(int index) {
		// A taken slot returns -1, so remaining drops only once per character.
		if (used.get(index)) return -1;
		
		remaining--;
		used.set(index, true);
		return chars.get(index);
	}

	public void reset() {
		remaining = 0;
	}

	public boolean isExhausted() {
		return remaining <= 0;
	}
}
