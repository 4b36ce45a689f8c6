/*
 * Maps each StrokeEvent constant, by ordinal, to a small code (StrokeStart 1, NextStrokeTimeOut 2,
 * StrokeInterrupted 3) that a switch can use. Unlisted constants keep 0, and each assignment
 * catches NoSuchFieldError, so a missing constant leaves its slot at 0 instead of failing class
 * initialization.
 */
package com.lge.ime.logic.input;

import com.lge.ime.util.keyboard.StrokeEvent;

class StrokeEventSwitchMap {
    static final int[] map = new int[StrokeEvent.values().length];

    static {
        try {
            map[StrokeEvent.StrokeStart.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[StrokeEvent.NextStrokeTimeOut.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[StrokeEvent.StrokeInterrupted.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
