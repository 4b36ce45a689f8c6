/*
 * Starts the avatar media recorder writing to the controller's sticker file. The recording width
 * and height come from the current display mode, and the bitrate comes from the controller.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import android.text.TextUtils;

class StartRecordingRunnable implements Runnable {
    final AniStickerController recorder;

    StartRecordingRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        try {
            String outFilePath = null;
            // With no sticker file the path stays null, and the isEmpty check below then skips
            // recording.
            if (recorder.stickerFile != null) {
                outFilePath = recorder.stickerFile.getAbsolutePath();
            }

            if (recorder.mediaRecorder != null) {
                // Skipping while the recorder is already recording keeps a second start from
                // reaching it.
                if (!recorder.mediaRecorder.isRecording() && !TextUtils.isEmpty(outFilePath)) {
                    int width = recorder.getRecordingWidth(recorder.displayMode);
                    int height = recorder.getRecordingHeight(recorder.displayMode);
                    recorder.mediaRecorder.startRecording(outFilePath, recorder.recorderListener, 0, width, height, 0, true, !recorder.isHumanMode, recorder.getRecordingBitrate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
