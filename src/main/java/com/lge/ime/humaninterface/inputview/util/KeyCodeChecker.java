/*
 * Sorts integer key codes: -1 and the six codes listed in isSpecialKeyCode count as no-op or
 * special. The two public checks give identical results for every code.
 */
package com.lge.ime.humaninterface.inputview.util;

public class KeyCodeChecker {

	public static boolean isNoOpOrSpecialCode(int code) {
		if (code == -1) {
			return true;
		}
		return isSpecialKeyCode(code);
	}

	public static boolean isNoOpOrSpecialKey(int code) {
		if (code == -1) {
			return true;
		}
		return isSpecialKeyCode(code);
	}

	private static boolean isSpecialKeyCode(int code) {
		switch (code) {
		case -19:
		case -18:
		case -66:
		case -65:
		case -64:
		case -63:
			return true;
		}
		return false;
	}
}
