package com.lge.ime.humaninterface.inputview.content.camera;

import java.io.File;

/**
 * This class contains the single method {@link #onImageSaved} which passes the runnable object to
 * {@link PoiCamera#postToCallbackHandler postToCallbackHandler}
 *
 */
class ImageSavedCallback implements ImageSaveTask.ImageSavedListener {

    /**
     * reference to an object of external class
     */
    final PoiCamera owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param camera - Object of {@link PoiCamera}
     */
    ImageSavedCallback(PoiCamera camera) {
        this.owner = camera;
    }


    /**
     * After an image has been saved, it calls {@link PoiCamera#postToCallbackHandler PoiCamera::postToCallbackHandler} method to pass
     * a runnable object to the callback handler
     * @param result - saved file object
     */
    @Override
    public void onImageSaved(File result) {
        // The saved file is not forwarded; the runnable only notifies. Posting hands the
        // notification to the camera's callback handler instead of running it in this callback.
        this.owner.postToCallbackHandler(new ListenerNotifyRunnable(this));
    }
}
