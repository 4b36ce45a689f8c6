package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contains single method {@link #run run} which is posted to the callback handler of the camera.
 * Method {@link #run run} passes the new focus state and the current focus mode to the camera's listener.
 *
 */
class FocusStateRunnable implements Runnable {


    /**
     * reference to an object of external class
     */
    final CaptureResultCallback owner;

    /**
     * Current focus state
     */
    final CameraControl.AfState focusState;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param callback Object of {@link CaptureResultCallback}
     */
    FocusStateRunnable(CaptureResultCallback callback, CameraControl.AfState state) {
        this.owner = callback;
        // The focus state is fixed here, but afMode is read from the camera only when run
        // executes, so it can differ from the mode at posting time.
        this.focusState = state;
    }

    /**
     * Runnable actions
     */
    @Override
    public void run() {

        // With no listener the change is dropped silently.
        if (owner.owner.aeListener != null) {
            owner.owner.aeListener.onFocusChanged(focusState, owner.owner.afMode);
        }
    }
}
