/*
 * Handler that, for a message whose what is 0, sends command -124 to the DockController's
 * inputView if that view is non-null; all other messages are ignored.
 */
package com.lge.ime.humaninterface.inputview;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final DockController host;

    MainHandler(DockController controller) {
        host = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (host.inputView != null) {
                    host.inputView.handleCommand(-124);
                }
                break;
        }
    }
}
