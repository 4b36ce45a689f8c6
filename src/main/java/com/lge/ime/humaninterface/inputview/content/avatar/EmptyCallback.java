/*
 * A camera action callback whose completion and cancel handlers are both empty, so passing it
 * means neither outcome triggers any work.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.lge.ime.humaninterface.inputview.content.camera.CameraCallbacks;

class EmptyCallback implements CameraCallbacks.ActionCallback {
    final AniStickerController recorder;

    EmptyCallback(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }
}
