package com.lge.ime.humaninterface.inputview.content.avatar;

/**
 * Queued on the render thread: asks the animal engine for a capture of its next rendered frame.
 */
class AnimalCaptureRunnable implements Runnable {
    final AniStickerController recorder;

    AnimalCaptureRunnable(AniStickerController recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.captureAnimalAvatar();
    }
}
