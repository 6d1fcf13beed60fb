package com.bridalio.matrixscreensaver;

import java.util.ArrayList;

public class MatrixColumn {
	private int startRow;
	private int column;
	private ArrayList<Integer> chars;
	private ArrayList<Boolean> used;
	private int remaining;
	
	public MatrixColumn(int startRow, int col) {
		this.startRow = startRow;
		this.column = col;
		chars = new ArrayList<Integer>();
		used = new ArrayList<Boolean>();
		remaining = 0;
	}

	public int getStartRow() {
		return startRow;
	}
	
	/**
	 * Returns an offset only when the row lies inside this run, the column matches and that slot
	 * is unused; otherwise -1.
	 */
	public int findIndex(int row, int col) {
		if (row >= startRow && (row < (startRow + size())) && 
			col == column) {
			if (!used.get(row - startRow).booleanValue()) {
				return row - startRow;
			} else {
				return -1;
			}
		}
		return -1;
	}
	
	public void addChar(int c) {
		chars.add(Integer.valueOf(c));
		used.add(Boolean.valueOf(false));
		remaining++;
	}
	
	public int size() {
		return chars.size();
	}
	
	public int takeChar(int index) {
		// A second take of the same slot returns -1 and leaves the count unchanged.
		if (used.get(index).booleanValue()) return -1;
		
		remaining--;
		used.set(index, Boolean.valueOf(true));
		return chars.get(index).intValue();
	}

	/**
	 * Only the counter is zeroed. Characters and used flags stay, so findIndex can still return
	 * unused slots.
	 */
	public void reset() {
		remaining = 0;
	}

	public boolean isExhausted() {
		return remaining <= 0;
	}
}
