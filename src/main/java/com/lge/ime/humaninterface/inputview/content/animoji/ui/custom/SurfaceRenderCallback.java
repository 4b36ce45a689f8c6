/*
 * Forwards each GPURenderer frame-drawn event to the owning MySurfaceView's render-thread
 * callback, and does nothing while that callback is null.
 */
package com.lge.ime.humaninterface.inputview.content.animoji.ui.custom;

import com.arcsoft.sdk.avatar.GPURenderer;

class SurfaceRenderCallback implements GPURenderer.OnRenderCallback {
    final MySurfaceView surfaceView;

    SurfaceRenderCallback(MySurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void onDrawFrame() {
        // The field is read again at every frame, so setting or clearing it takes effect from the
        // next frame.
        if(surfaceView.renderThreadCallback != null) {
            surfaceView.renderThreadCallback.onDrawFrame();
        }
    }
}
