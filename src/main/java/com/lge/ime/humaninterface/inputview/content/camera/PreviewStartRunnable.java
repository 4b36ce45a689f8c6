package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contains a single method {@link #run} which is posted to the callback handler of the camera.
 * Method {@link #run} reports the started preview to the camera's focus listener.
 */
class PreviewStartRunnable implements Runnable {

    /**
     * reference to an object of external class
     */
    final SessionStateCallback owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param callback - Object of {@link SessionStateCallback}
     */
    PreviewStartRunnable(SessionStateCallback callback) {
        this.owner = callback;
    }

    /**
     * Runnable actions
     */
    @Override
    public void run() {

        // No null check here; onConfigured posts this only after finding focusListener non-null.
        owner.owner.focusListener.onPreviewStarted();
    }
}
