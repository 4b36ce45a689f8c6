/*
 * Applies avatar info messages on the looper it was given. It stores progress or face status into
 * the listener, then uses both stored values to decide the controller's template reset and
 * find-face hint.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InfoHandler extends Handler {
    final AvatarInfoListener listener;

    InfoHandler(AvatarInfoListener listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(final Message msg) {
        // An unknown what value stores nothing but still runs the checks below.
        switch (msg.what) {
            case 7:
                listener.progress = (Integer) msg.obj;
                break;
            case 6:
                listener.status = (Integer) msg.obj;
                break;
        }
        // While progress stays at 100, every message triggers a template reset, not only the first
        // one.
        if (listener.controller != null && listener.progress == 100) {
            listener.controller.onTemplateReset();
        }
        // The hint shows while progress is below 100 or status is 1. For example, progress 100
        // with status 0 hides it.
        if (listener.progress != 100 || listener.status == 1 ) {
            listener.controller.setFindFaceHintVisible(true);
        } else{
            listener.controller.setFindFaceHintVisible(false);
        }
    }
}
