package com.lge.ime.humaninterface.inputview.content.camera;

import android.hardware.camera2.CameraCaptureSession;

/**
 * This class overrides {@link CameraCaptureSession.StateCallback StateCallback} base class to customize its behaviour.
 * Callback for completion or failure of camera capture session configuration.
 */
class SessionStateCallback extends CameraCaptureSession.StateCallback {

    /**
     * reference to an object of external class for changing of its fields
     */
    final PoiCamera owner;

    /**
     * Class constructor
     * Sets reference to the object of external class
     * @param camera - object from {@link PoiCamera PoiCamera} class
     */
    SessionStateCallback(PoiCamera camera) {
        this.owner = camera;
    }

    /**
     * Implementation of the base class method for the case of unsuccessful session configuration.
     * Posts to the callback handler, that camera is not prepared.
     */
    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // Posted without checking focusListener; the runnable checks it itself.
        owner.postToCallbackHandler(new ConfigureErrorRunnable(this));
    }

    /**
     * Implementation of the base class method for the case of successful session configuration.
     * It stores the session in the {@link PoiCamera#captureSession PoiCamera::captureSession} field, resets regions and zoom,
     * calls {@link PoiCamera#startPreview() PoiCamera::startPreview} and posts its result for the {@link PoiCamera#focusListener focus listener}
     */
    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The session is stored before startPreview is called below.
        owner.captureSession = session;
        owner.afRegions = owner.defaultRegions;
        owner.aeRegions = owner.defaultRegions;
        // Zoom must be reset before calculateRegion, which takes the new zoom value.
        owner.zoom = 1;
        owner.cropRegion = owner.calculateRegion(owner.zoom);

        boolean previewStarts = owner.startPreview();

        // With no focus listener, neither success nor failure of the preview is reported.
        if (owner.focusListener != null) {
            if (previewStarts) {
                owner.postToCallbackHandler(new PreviewStartRunnable(this));
            } else {
                owner.postToCallbackHandler(new CaptureStartRunnable(this));
            }
        }
    }
}
