/*
 * Stops animal-avatar recording when the API is present, then broadcasts a media-scanner request
 * for the sticker file.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.content.Intent;
import android.net.Uri;

class StopSecondaryRecordingRunnable implements Runnable {
    final AniStickerController recorder;

    StopSecondaryRecordingRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (recorder.animalAvatarApi != null) {
            recorder.animalAvatarApi.stopRecording();
        }

        // The scan runs whenever the file exists, even if the API was null or nothing was
        // recording, so an existing file can be scanned again.
        if (recorder.context != null && recorder.stickerFile != null && recorder.stickerFile.exists()) {
            Intent updateStickerRecentFiles = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recorder.stickerFile));
            recorder.context.sendBroadcast(updateStickerRecentFiles);
        }
    }
}
