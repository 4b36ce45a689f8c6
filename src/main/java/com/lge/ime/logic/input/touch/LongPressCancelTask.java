package com.lge.ime.logic.input.touch;

import android.os.SystemClock;

import com.lge.ime.solution.TouchType;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * An implementation of {@link Runnable} that reports a key hold and, if the
 * hold is consumed, cancels the touch action of the tracker.
 */
class LongPressCancelTask implements Runnable {

    /** The pointer tracker that events will be reported. */
    final PointerTracker tracker;

    /**
     * The constructor.
     * 
     * @param tracker
     *            The {@link PointerTracker} instance to report when the long
     *            press action occurs.
     */
    LongPressCancelTask(PointerTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Posted by onDown for keys that do not repeat. It runs once, after the move delay.
     */
    @Override
    public void run() {
        // If checkNull flags the key listener, the hold counts as consumed and the touch is still
        // cancelled.
        if (DebugAssert.checkNull(tracker.keyListener)
                || tracker.keyListener.onKeyHold(tracker.currentKey,
                        tracker.pointerId)) {
            // Sent before reset, because reset clears startKey.
            if (tracker.touchListener != null)
                tracker.touchListener.onTouch(tracker.pointerId,
                        TouchType.CANCEL, Integer.MIN_VALUE, Integer.MIN_VALUE,
                        SystemClock.uptimeMillis(), tracker.startKey);

            tracker.reset(); // Later up event will be ignored.
        }
    }

}
