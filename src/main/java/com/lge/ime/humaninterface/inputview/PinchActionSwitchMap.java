/*
 * Maps PinchAction ordinals to case numbers: OUT to 1, IN to 2, and NONE and END to 0, with each
 * entry guarded against NoSuchFieldError.
 */
package com.lge.ime.humaninterface.inputview;

class PinchActionSwitchMap {

    static final int[] map;

    static {
        map = new int[PinchListener.PinchAction.values().length];
        try {
            map[PinchListener.PinchAction.PINCH_ACTION_OUT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PinchListener.PinchAction.PINCH_ACTION_IN.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
