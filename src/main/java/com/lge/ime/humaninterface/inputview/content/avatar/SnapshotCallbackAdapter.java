/*
 * Receives the pixel buffer from a snapshot started by SnapshotRunnable and passes it to that
 * task's controller to be saved as a bitmap.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.arcsoft.avatarapilibrary.avatarapi.AvatarSnapShot;

import java.nio.ByteBuffer;

class SnapshotCallbackAdapter implements AvatarSnapShot.AvatarCaptureCallback {
    final SnapshotRunnable task;

    SnapshotCallbackAdapter(SnapshotRunnable task) {
        this.task = task;
    }

    @Override
    public void onCaptureResult(ByteBuffer buffer) {
        task.recorder.saveBitmapFromBuffer(buffer);
    }
}
