/*
 * Handler that forwards two message codes to WordListManager's controller: CANDIDATE_HIDE hides
 * the candidate frame, and KEYBOARD passes the message's IKeyboard object to setKeyboard. Messages
 * are dropped while the manager has no controller, and other codes are ignored.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.os.Handler;
import android.os.Message;

import com.lge.ime.definition.IKeyboard;

class ControllerHandler extends Handler {
    private static final int KEYBOARD = 100;
    private static final int CANDIDATE_HIDE = 150;

    final WordListManager wordListManager;

    ControllerHandler(WordListManager wordListManager) {
        this.wordListManager = wordListManager;
    }

    @Override
    public void handleMessage(Message msg) {
        final WordListManager controller = wordListManager;

        if (controller.controller == null) {
            return;
        }

        switch (msg.what) {
            case CANDIDATE_HIDE:
                controller.controller.hideCandidateFrame();
                break;
            case KEYBOARD:
                Object obj = msg.obj;
                // A KEYBOARD message whose obj is not an IKeyboard is ignored.
                if (obj instanceof IKeyboard) {
                    IKeyboard keyboard = (IKeyboard) obj;
                    controller.controller.setKeyboard(keyboard);
                }
                break;
        }
    }
}
