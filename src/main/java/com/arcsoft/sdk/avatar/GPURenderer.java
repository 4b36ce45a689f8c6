/*
 * Implements the GLSurfaceView renderer used by GPUImageView. Each frame clears the color buffer
 * to a settable background color and then hands control to an OnRenderCallback. A surface size
 * change only resets the viewport to cover the whole surface.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPURenderer implements GLSurfaceView.Renderer {
    public interface OnRenderCallback {
        void onDrawFrame();
    }

    /**
     * The default background is opaque black. setBackgroundColor may be called from another
     * thread, and its values take effect on the next frame.
     */
    private float mBackgroundRed = 0f;
    private float mBackgroundGreen = 0f;
    private float mBackgroundBlue = 0f;
    private float mBackgroundAlpha = 1f;

    private OnRenderCallback mCallback;

    public GPURenderer(final OnRenderCallback c) {
        mCallback = c;
    }

    @Override
    public void onDrawFrame(final GL10 glUnused) {
        glUnused.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha);
        glUnused.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // The callback runs after the clear, so its drawing lands on top of the background; the
        // callback given to the constructor must be non-null, since it is called without a check.
        mCallback.onDrawFrame();
    }

    @Override
    public void onSurfaceChanged(final GL10 glUnused, final int width, final int height) {
        glUnused.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(final GL10 glUnused, final EGLConfig config) {

        // Runs on the GL thread when the surface is created, naming that thread for logs and
        // thread dumps.
        Thread.currentThread().setName("Avatar_render_Thread");

    }

    public void setBackgroundColor(final float red, final float green, final float blue,
                                   final float alpha) {
        mBackgroundRed = red;
        mBackgroundGreen = green;
        mBackgroundBlue = blue;
        mBackgroundAlpha = alpha;
    }

}
