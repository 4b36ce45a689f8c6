/*
 * Handler that calls owner.handleCommand(-116) when it receives message 100; any other message
 * code is ignored after the base Handler processing.
 */
package com.lge.ime.humaninterface.inputview;

import android.os.Handler;
import android.os.Message;

class KeyCodeHandler extends Handler {

    final InputViewProxy owner;

    KeyCodeHandler(final InputViewProxy owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 100:
                this.owner.handleCommand(-116);
                break;
            default:
                break;
        }
    }

}
