/*
 * Starts recording the animal avatar through the animal avatar API to the controller's sticker
 * file. The recording size comes from the display mode and the bitrate from the controller.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.text.TextUtils;

class StartSecondaryRecordingRunnable implements Runnable {

    final AniStickerController recorder;

    StartSecondaryRecordingRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        try {
            int height = recorder.getRecordingHeight(recorder.displayMode);
            int width = recorder.getRecordingWidth(recorder.displayMode);

            String outFilePath = null;
            if (recorder.stickerFile != null) {
                outFilePath = recorder.stickerFile.getAbsolutePath();
            }

            if (recorder.animalAvatarApi != null) {
                // There is no is-recording check on this path; only a null API or an empty path
                // skips the start.
                if (!TextUtils.isEmpty(outFilePath)) {
                    recorder.animalAvatarApi.startRecording(outFilePath, recorder.animalRecordingListener,
                            0, height, width, recorder.getRecordingBitrate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
