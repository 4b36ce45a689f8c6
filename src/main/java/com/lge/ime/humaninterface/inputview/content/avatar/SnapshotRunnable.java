/*
 * Takes a snapshot of the avatar at the controller's current render width and height. A new
 * AvatarSnapShot is made on each run, and the result arrives through SnapshotCallbackAdapter.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.arcsoft.avatarapilibrary.avatarapi.AvatarSnapShot;

class SnapshotRunnable implements Runnable {
    final AniStickerController recorder;

    SnapshotRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        AvatarSnapShot snapshot = new AvatarSnapShot(recorder.avatarApi);
        snapshot.doSnapshot(recorder.getRenderWidth(), recorder.getRenderHeight(), new SnapshotCallbackAdapter(this));
    }
}
