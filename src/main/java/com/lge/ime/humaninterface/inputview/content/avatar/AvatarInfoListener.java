/*
 * Receives info events from the avatar library and sends face-status and progress values to
 * InfoHandler on the main looper. InfoHandler stores them in the fields below and updates the
 * controller from them. Info types other than 17 and 33 are dropped.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.avatarapilibrary.avatarapi.InfoListener;

public class AvatarInfoListener implements InfoListener {
    AvatarRenderCallback controller;
    /**
     * Both fields are written only by InfoHandler on the main thread, and getProgress returns the
     * last progress stored.
     */
    int status = 0;
    int progress = 0;
    private Handler handler = new InfoHandler(this, Looper.getMainLooper());

    public AvatarInfoListener(AvatarRenderCallback callback) {
        this.controller = callback;
    }

    // Posts face status (what 6) and progress (what 7) updates to the main thread.
    @Override
    public void OnInfoListener(int infoType, Object info) {
        Message message = null;
        switch (infoType) {
            case 17:
                // The info object must be an Integer here; any other type throws
                // ClassCastException.
                int status = (Integer) info;
                message = handler.obtainMessage(6, status);
                break;
            case 33:
                int value = (Integer) info;
                message = handler.obtainMessage(7, value);
                break;

        }
        if (message != null) {
            message.sendToTarget();
        }

    }

    public int getProgress() {
        return progress;
    }
}
