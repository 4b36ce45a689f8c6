/*
 * The kinds of touch event passed to Solution.processTouchEvent.
 */
package com.lge.ime.solution;

public enum TouchType {
	DOWN,
	MOVE,
	MOVE_HISTORICAL,
	UP,
	CANCEL;
}
