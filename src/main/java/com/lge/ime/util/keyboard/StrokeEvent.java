/*
 * Kinds of stroke event, each flagging whether it begins a stroke; only StrokeStart returns true
 * from isStartStroke.
 */
package com.lge.ime.util.keyboard;

public enum StrokeEvent {
    StrokeStart(true),
    StrokeEnd(false),
    NextStrokeTimeOut(false),
    StrokeInterrupted(false);

    private final boolean start;

    private StrokeEvent(boolean start) {
        this.start = start;
    }

    public boolean isStartStroke() {
        return start;
    }
}
