/*
 * Stops the media recorder when it is recording, then broadcasts a media-scanner request for the
 * sticker file so the finished file gets indexed.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.content.Intent;
import android.net.Uri;

class StopRecordingRunnable implements Runnable {
    final AniStickerController recorder;

    StopRecordingRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (recorder.mediaRecorder.isRecording()) {
            recorder.mediaRecorder.stopRecording();
            // The scan request is sent only when a recording was actually stopped and the sticker
            // file exists on disk.
            if (recorder.context != null && recorder.stickerFile != null && recorder.stickerFile.exists()) {
                Intent updateStickerRecentFiles = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recorder.stickerFile));
                recorder.context.sendBroadcast(updateStickerRecentFiles);
            }
        }
    }
}
