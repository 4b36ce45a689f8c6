package com.lge.ime.humaninterface.inputview.content.camera;

import android.media.ImageReader;

/**
 * This class implements {@link ImageReader.OnImageAvailableListener ImageReader.OnImageAvailableListener} interface
 * It has a method {@link #onImageAvailable onImageAvailable} which would be called, when still image has been captured and available
 *
 */
class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    /**
     * reference to an object of external class
     */
    final PoiCamera owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param camera - object of {@link PoiCamera PoiCamera} class
     */
    ImageAvailableListener(PoiCamera camera) {
        // The camera supplies both the save task's listener (its focusController) and the output
        // file, read each time an image arrives rather than at construction.
        this.owner = camera;
    }

    /**
     * Saves the latest available image to the output file of the camera asynchronously.
     *
     * @param reader - object of {@link ImageReader ImageReader} class
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        // Save capture
        new ImageSaveTask(owner.focusController).execute(new CapturedImage(reader.acquireLatestImage(), owner.outputFile));
    }
}
