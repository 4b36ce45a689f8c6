package com.lge.ime.humaninterface.inputview.accessibility;

/**
 * Static Location helper class.
 *
 * Contains helper methods to create and read location values.
 *
 */
class ScreenLocation {

	/**
	 * Creates a new location object.
	 *
	 * @return The new instance.
	 */
	public static int[] createLocation() {

		// Index 0 holds x and index 1 holds y, the layout that View.getLocationOnScreen fills.
		return new int[2];
	}


	/**
	 * Extract Y from a given location object.
	 *
	 * @param location The location to read from.
	 * @return The Y coordinate.
	 */
	public static int getY(int[] location) {

		return location[1];
	}


	/**
	 * Extract X from a given location object.
	 *
	 * @param location The location to read from.
	 * @return The X coordinate.
	 */
	public static int getX(int[] location) {

		return location[0];
	}

}
