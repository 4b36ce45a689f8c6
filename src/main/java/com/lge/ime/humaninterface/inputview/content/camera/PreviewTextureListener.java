/*
 * Links a TextureView's surface lifecycle to a CameraController. When the texture becomes
 * available, it stores the texture and opens the camera through the helper; on a resize, it
 * applies the helper's transform matrix to the view.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

class PreviewTextureListener implements TextureView.SurfaceTextureListener {
    final CameraController owner;

    PreviewTextureListener(CameraController controller) {
        owner = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        owner.surfaceTexture = surface;
        // Passes owner.rotation in openCamera's last slot, the same value
        // CameraController.openCamera uses.
        owner.helper.openCamera(surface, width, height, owner.rotation);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The matrix is null until a camera has been chosen, and TextureView treats a null
        // transform as identity.
        Matrix transform = owner.helper.getTransformMatrix(width, height);
        owner.textureView.setTransform(transform);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
