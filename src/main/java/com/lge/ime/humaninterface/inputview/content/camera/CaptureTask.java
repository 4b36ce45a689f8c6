/*
 * Runs a single still capture for the owning camera: it builds a capture request from the owner's
 * open device and session, aims it at one surface, tags it and submits it once. It reads the
 * owner's fields at run time, not at construction.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/**
 * A still capture into the given surface (the JPEG reader), tagged as a capture request.
 */
class CaptureTask implements Runnable {
    final PoiCamera owner;
    final Surface target;

    CaptureTask(PoiCamera camera, Surface target) {
        this.owner = camera;
        this.target = target;
    }

    @Override
    public void run() {
        // Both must still be open when the task runs, and a task that runs after either is gone
        // does nothing.
        if (owner.cameraDevice == null || owner.captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = owner.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(target);
            builder.setTag(PoiCamera.RequestTag.Capture);
            // No callback and no handler are passed, so nothing here sees the result, and the
            // image can only arrive through the target surface.
            owner.captureSession.capture(builder.build(), null, null);
        } catch (Exception e) {
            // A failure, for example on a closed session, is printed and dropped, and the caller
            // is not told.
            e.printStackTrace();
        }
    }
}
