package com.lge.ime.logic.input.touch;

import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * An implementation of {@link Runnable} that continuously gives a long press
 * touch event until the {@link Runnable} instance is cancelled
 */
class LongPressTask implements Runnable {

    /** The pointer tracker that events will be reported. */
    final PointerTracker tracker;

    /**
     * The constructor.
     * 
     * @param tracker
     *            The {@link PointerTracker} instance to report when long press
     *            event is occurred.
     */
    LongPressTask(PointerTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Runs on every repeat. It never stops itself; only cancelRepeating on the handler ends
        // the series.
        if (!DebugAssert.checkNull(tracker.keyListener)) {
            tracker.keyListener.onKeyLongPress(tracker.currentKey);
        }
    }
}
