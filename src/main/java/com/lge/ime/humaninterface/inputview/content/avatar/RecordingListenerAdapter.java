/*
 * A recording listener for the animal avatar API whose handler ignores every message id and extra
 * object, so recording events cause no reaction.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.arcsoft.libanimalavatarapi.api.RecordingListener;

class RecordingListenerAdapter implements RecordingListener {
    final AniStickerController recorder;

    RecordingListenerAdapter(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onRecordingListener(int msgID, Object ext) {
    }
}
