package com.lge.ime.humaninterface.inputview.content.camera;

/**
 * This class contain a single method {@link #run run}.
 * Method {@link #run run} resets the exposure and focus regions by assigning default region and default focus mode to the appropriate variables,
 * then starts the preview again if a camera device is open.
 */
class ResetFocusRunnable implements Runnable {

    /**
     * reference to an object of external class
     */
    final PoiCamera owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param camera Object of {@link PoiCamera}
     */
    ResetFocusRunnable(PoiCamera camera) {
        this.owner = camera;
    }

    /**
     * Runnable actions
     */
    @Override
    public void run() {

        // Both regions are set to the same shared defaultRegions object.
        owner.aeRegions = PoiCamera.defaultRegions;
        owner.afRegions = PoiCamera.defaultRegions;
        owner.afMode = CameraControl.AfMode.CONTINUOUS_PICTURE;

        // With no open device only the fields are reset and no preview is started.
        if (owner.cameraDevice != null) {
            owner.startPreview();
        }
    }
}
