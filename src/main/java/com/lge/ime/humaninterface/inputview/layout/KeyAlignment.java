/*
 * Enumerates five key alignment modes and carries no fields or behavior.
 */
package com.lge.ime.humaninterface.inputview.layout;

public enum KeyAlignment {
	AUTO_ALIGNED_LEFT,
	AUTO_ALIGNED_RIGHT,
	FILL,
	CUSTOM,
	DIVIDED_BY_MAX_KEY;
}
