/*
 * Callback contract for pinch gestures: each call carries a direction or end marker and a
 * distance.
 */
package com.lge.ime.humaninterface.inputview;

public interface PinchListener {
    boolean onPinch(PinchAction action, float distance);

    enum PinchAction {
        PINCH_ACTION_NONE,
        PINCH_ACTION_IN,
        PINCH_ACTION_OUT,
        PINCH_ACTION_END
    }
}
