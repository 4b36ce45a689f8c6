/*
 * Adapts the animal-avatar capture callback so that each captured frame buffer goes to the
 * controller's saveBitmapFromBuffer.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.arcsoft.libanimalavatarapi.api.CaptureCallback;

import java.nio.ByteBuffer;

class CaptureCallbackAdapter implements CaptureCallback {
    final AniStickerController recorder;

    CaptureCallbackAdapter(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public int GetCaptureResult(ByteBuffer byteBuffer) {
        recorder.saveBitmapFromBuffer(byteBuffer);
        // Reports 0 back to the library whatever happens during the save.
        return 0;
    }
}
