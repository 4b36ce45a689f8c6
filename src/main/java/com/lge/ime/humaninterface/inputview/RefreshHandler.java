/*
 * Handler that calls owner.enableHandwritingMode() when it receives message 200; any other message
 * code is ignored after the base Handler processing.
 */
package com.lge.ime.humaninterface.inputview;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final InputViewProxy owner;

    RefreshHandler(final InputViewProxy owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 200:
                this.owner.enableHandwritingMode();
                break;
            default:
                break;
        }
    }

}
