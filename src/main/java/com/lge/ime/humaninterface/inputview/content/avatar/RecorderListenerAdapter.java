/*
 * A recorder listener whose notify handler ignores every message id and extra object, so the
 * recorder's events cause no reaction.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.arcsoft.sdk.recoder.RecorderListener;

class RecorderListenerAdapter implements RecorderListener {
    final AniStickerController recorder;

    RecorderListenerAdapter(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onNotifyMessage(int msgId, Object ext) {
    }
}
