package com.lge.ime.logic.input;

import com.lge.ime.util.keyboard.StrokeEvent;

class StrokeEventSwitchMap {
    /**
     * Maps StrokeEvent ordinals to the case numbers 1 to 3. Unlisted constants stay 0, and a
     * constant missing at run time is skipped through NoSuchFieldError.
     */
    static final int[] $SwitchMap$com$lge$ime$util$stroke$StrokeEvent = new int[StrokeEvent.values().length];

    static {
        try {
            $SwitchMap$com$lge$ime$util$stroke$StrokeEvent[StrokeEvent.StrokeStart.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lge$ime$util$stroke$StrokeEvent[StrokeEvent.NextStrokeTimeOut.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$lge$ime$util$stroke$StrokeEvent[StrokeEvent.StrokeInterrupted.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
