package com.lge.ime.humaninterface.inputview.content.camera;

import android.view.Surface;

/**
 * Carries a surface fixed at construction, so session creation runs wherever this runnable is
 * posted.
 */
class SurfaceRunnable implements Runnable {

    /**
     * reference to an object of external class for changing its fields
     */
    final PoiCamera owner;

    /**
     * reference to an objects preview surface
     */
    final Surface surface;
    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param camera - object from {@link PoiCamera PoiCamera} class
     * @param newSurface - preview surface
     */
    SurfaceRunnable(PoiCamera camera, Surface newSurface) {
        this.owner = camera;
        this.surface = newSurface;
    }

    /**
     * Runnable actions
     */
    @Override
    public void run() {
        // Create the capture session for the surface
        owner.createCaptureSession(surface);
    }
}
