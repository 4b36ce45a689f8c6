package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contain a single method {@link #run run} which is posted to the callback handler of the camera.
 */
class ConfigureErrorRunnable implements Runnable {

    /**
     * reference to an object of external class for changing its fields
     */
    final SessionStateCallback owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param callback - object from {@link SessionStateCallback SessionStateCallback} object
     */
    ConfigureErrorRunnable(SessionStateCallback callback) {
        this.owner = callback;
    }

    /**
     * Runnable actions. Reports the failure to the camera's focus listener
     * in case when any error occurs during configuration of the camera session
     */
    @Override
    public void run() {
        // In case there was a failure
        if (owner.owner.focusListener != null) {
            // The listener is checked when this runs, because onConfigureFailed posts without
            // checking it.
            owner.owner.focusListener.onPreviewFailed();
        }
    }
}
