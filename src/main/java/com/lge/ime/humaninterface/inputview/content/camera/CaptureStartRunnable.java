package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contain a single method {@link #run run} which is posted to the callback handler of the camera.
 * It reports a preview that could not be started to the camera's focus listener.
 */
class CaptureStartRunnable implements Runnable {

    /**
     * reference to an object of external class for changing its fields
     */
    final SessionStateCallback owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param callback - object from {@link SessionStateCallback SessionStateCallback} object
     */
    CaptureStartRunnable(SessionStateCallback callback) {
        this.owner = callback;
    }

    /**
     * Runnable actions.
     */
    @Override
    public void run() {
        // Posted by onConfigured when startPreview returned false, and only after focusListener
        // was checked as non-null.
        owner.owner.focusListener.onPreviewFailed();
    }
}
