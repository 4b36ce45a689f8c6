/*
 * Applies each posted status or result code to its owner's fields on the main looper, then updates
 * the owner's render callback from the combined state.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InfoMessageHandler extends Handler {
    final AvatarInfoListener2 owner;

    InfoMessageHandler(AvatarInfoListener2 owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                this.owner.faceStatus = ((Integer) msg.obj).intValue();
                break;
            case 7:
                this.owner.resultCode = ((Integer) msg.obj).intValue();
                break;
        }

        // resultCode keeps its last value, so while it stays 100, every later message, including
        // face-status ones, triggers another reset.
        if (this.owner.listener != null && this.owner.resultCode == 100) {
            this.owner.listener.onTemplateReset();
        }

        // The hint shows only when both values match; for example, status 1 after result 100 shows
        // it, and status 0 hides it.
        if (this.owner.resultCode == 100 && this.owner.faceStatus == 1) {
            this.owner.listener.setFindFaceHintVisible(true);
        } else {
            this.owner.listener.setFindFaceHintVisible(false);
        }

    }
}
