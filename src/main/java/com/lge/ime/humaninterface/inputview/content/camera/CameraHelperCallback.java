/*
 * Receives CameraHelper results for one CameraController and writes them into its fields. These
 * are the opened PoiCamera, its preview size, and the listeners the controller holds at that
 * moment. Listeners set on the controller later are not passed on to the camera.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.util.Size;
import android.view.Surface;

class CameraHelperCallback implements CameraHelper.CameraHelperListener {
    final CameraController owner;

    CameraHelperCallback(CameraController controller) {
        owner = controller;
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
        // Headless controllers have no texture view, so no aspect ratio is set.
        if (null != owner.textureView) {
            owner.textureView.setAspectRatio(width, height);
        }
    }

    @Override
    public void onCameraOpened(PoiCamera camera, Size size) {
        owner.camera = camera;
        owner.previewSize = size;

        owner.camera.setFocusCallback(owner.afListener);
        owner.camera.setExposureCallback(owner.aeListener);
        owner.camera.setStateListener(owner.stateListener);

        if (!owner.headless) {
            // Requires owner.surfaceTexture to be set. It sizes the texture's buffers to
            // previewSize before wrapping them in the Surface handed to the camera.
            owner.surfaceTexture.setDefaultBufferSize(owner.previewSize.getWidth(),
                    owner.previewSize.getHeight());
            owner.previewSurface = new Surface(owner.surfaceTexture);
            owner.setPreviewSurfaceTarget(owner.previewSurface);
        } else {
            // A null target leaves the camera with only its own reader surfaces.
            owner.setPreviewSurfaceTarget(null);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onError(int code) {

    }
}
