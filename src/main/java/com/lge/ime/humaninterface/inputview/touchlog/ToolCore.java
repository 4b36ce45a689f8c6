/*
 * Logs touches on the keyboard view for debugging. For each event it takes the position of the
 * pointer the event is about, asks the input logic which key lies there, and writes the action
 * name, the position and the key's code and label. Once release has run, record does nothing.
 */
package com.lge.ime.humaninterface.inputview.touchlog;

import android.content.Context;
import android.view.MotionEvent;

import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.InputKeyboardView;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.logic.input.InputProxy;

/**
 * Touch logger of the keyboard view: while the Debug log feature is on, each touch is logged
 * with its position and the key found there.
 */
public class ToolCore {

    /**
     * Fixed when the object is built, but isEnabled is checked on every event, so turning the
     * Debug feature on or off takes effect at the next touch.
     */
    private final Logger logger = LoggerManager.getLogger(LogFeature.Debug);
    private InputKeyboardView view;
    private InputProxy inputLogic;

    public ToolCore(Context context, InputKeyboardView view, InputProxy inputLogic) {
        this.view = view;
        this.inputLogic = inputLogic;
    }

    public void record(MotionEvent event) {
        if (event == null || logger == null || !logger.isEnabled() || view == null) {
            return;
        }
        // For pointer down and pointer up this is the pointer that changed; for a move it is 0, so
        // only the first finger is logged.
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        // The coordinates are cut to whole pixels before the lookup. "-" is logged when no key is
        // found or the input logic is gone.
        IKey key = inputLogic != null ? inputLogic.detectKey(x, y) : null;
        logger.log("touch %s (%d,%d) key %s", MotionEvent.actionToString(event.getActionMasked()),
                x, y, key != null ? key.getFunctionCode() + " " + key.getKeyLabel(false) : "-");
    }

    public void release() {
        // Drops both references so that record returns at its view check and the view can be
        // freed.
        view = null;
        inputLogic = null;
    }
}
