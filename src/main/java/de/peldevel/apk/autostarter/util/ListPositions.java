/*
 * Holds one static mapping that record replaces whole. toDataIndex returns the element at that
 * row, so after record([1, 4]) row 1 maps to 4 and row 2 throws IndexOutOfBoundsException.
 */
package de.peldevel.apk.autostarter.util;

import java.util.ArrayList;

/**
 * Maps a row of the (possibly filtered) app list to its index in the full, sorted app list.
 * AppListAdapter.filter records the mapping.
 */
public class ListPositions {
	static ArrayList<Integer> dataIndices = new ArrayList<Integer>();

	public static void record(ArrayList<Integer> indices) {
		dataIndices = indices;
	}

	public static int toDataIndex(int row) {
		return dataIndices.get(row);
	}
}
