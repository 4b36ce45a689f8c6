package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contains a single method {@link #run} which is posted to the callback handler of the camera.
 * Method {@link #run} notifies the camera's listener after an image has been saved.
 */
class ListenerNotifyRunnable implements Runnable {

    /**
     * reference to an object of external class
     */
    final ImageSavedCallback owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param callback - Object of {@link ImageSavedCallback}
     */
    ListenerNotifyRunnable(ImageSavedCallback callback) {
        this.owner = callback;
    }

    /**
     * Runnable actions
     */
    @Override
    public void run() {

        // Reaches the camera through two owners: the ImageSavedCallback, then its PoiCamera.
        // Without a preview surface nothing happens.
        if (owner.owner.previewSurface != null) {
            owner.owner.previewSurface.onPictureTaken();
        }
    }
}
