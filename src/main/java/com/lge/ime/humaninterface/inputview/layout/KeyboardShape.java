/*
 * Enumerates six keyboard shapes, such as Floating and Split.
 */
package com.lge.ime.humaninterface.inputview.layout;

public enum KeyboardShape {
	Normal,
	Floating,
	Split,
	OnehandWest,
	OnehandEast,
	LandscapeMargin
}
