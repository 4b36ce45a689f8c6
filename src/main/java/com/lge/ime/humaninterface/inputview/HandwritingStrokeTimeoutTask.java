/*
 * Runnable for a handwriting view: clears its stroke bitmap, then, unless checkNull flags the
 * input handler, reports a next-stroke timeout to it.
 */
package com.lge.ime.humaninterface.inputview;

import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.nullcheck.DebugAssert;

class HandwritingStrokeTimeoutTask implements Runnable {
    final AbsHandwritingView view;

    HandwritingStrokeTimeoutTask(AbsHandwritingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.clearBitmap();
        if (!DebugAssert.checkNull(this.view.inputHandler)) {
            this.view.inputHandler.handleSolutionEvent(StrokeEvent.NextStrokeTimeOut);
        }

    }
}
