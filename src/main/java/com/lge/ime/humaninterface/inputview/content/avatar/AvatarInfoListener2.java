/*
 * Receives info callbacks from the avatar library and re-posts the integer payloads of types 17
 * and 33 to the main thread. There, InfoMessageHandler stores them as faceStatus and resultCode
 * and drives the render callback.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.avatarapilibrary.avatarapi.InfoListener;

public class AvatarInfoListener2 implements InfoListener {
    /**
     * Package-private so InfoMessageHandler can write faceStatus and resultCode directly on the
     * main thread.
     */
    int faceStatus = 0;
    int resultCode = 0;
    /**
     * Bound to the main looper, so the field updates and the callback calls run on the UI thread.
     */
    private Handler handler = new InfoMessageHandler(this, Looper.getMainLooper());
    AvatarRenderCallback listener;

    public AvatarInfoListener2(AvatarRenderCallback listener) {
        this.listener = listener;
    }

    @Override
    public void OnInfoListener(int type, Object arg1) {
        // Any other type leaves msg null and is dropped.
        Message msg = null;
        switch (type) {
            case 17:
                int status = ((Integer) arg1).intValue();
                msg = this.handler.obtainMessage(6, Integer.valueOf(status));
                break;

            case 33:
                int resultCode = ((Integer) arg1).intValue();
                msg = this.handler.obtainMessage(7, Integer.valueOf(resultCode));
                break;
        }
        if (msg != null) {
            msg.sendToTarget();
        }
    }

    public int getResultCode() {
        return resultCode;
    }
}
