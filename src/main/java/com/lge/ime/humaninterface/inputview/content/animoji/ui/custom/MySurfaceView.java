/*
 * Hosts a GLSurfaceView inside a FrameLayout and drives it with a GPURenderer, whose per-frame
 * callback is forwarded to an optional render-thread callback. init builds the GL view but does
 * not add it as a child. resume adds it and pause removes it, so nothing shows until resume runs.
 * Frames are drawn only on demand: renderFrame asks for one frame, and runOnRenderThread queues
 * work on the GL thread. onMeasure applies the same aspect-ratio rule as AutoFitTextureView.
 */
package com.lge.ime.humaninterface.inputview.content.animoji.ui.custom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.arcsoft.sdk.avatar.GPUImageView;
import com.arcsoft.sdk.avatar.GPURenderer;

public class MySurfaceView extends FrameLayout {
    private GLSurfaceView glSurfaceView;
    private GPURenderer renderer;

    /**
     * Package-private so that SurfaceRenderCallback can read it at each drawn frame. While it is
     * null, frames are drawn with no callback.
     */
    GPUImageView.OnRenderThreadCallback renderThreadCallback;

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    /**
     * Field initializers run before the constructor bodies call init, so the GPURenderer receives
     * a non-null callback.
     */
    private GPURenderer.OnRenderCallback rendererCallback = new SurfaceRenderCallback(this);

    /**
     * Takes the GL view out of the layout without a full relayout, then pauses its render thread.
     * Call resume to show frames again.
     */
    public void pause() {
        removeViewInLayout(glSurfaceView);
        glSurfaceView.onPause();
    }

    public MySurfaceView(final Context context) {
        super(context);
        init(context, null);
    }

    public MySurfaceView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * Because the render mode is when-dirty, no new frame is drawn unless this is called.
     */
    public void renderFrame() {
        glSurfaceView.requestRender();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // With both ratio fields at 0, the view takes the full spec sizes. Otherwise the
        // arithmetic matches the texture view, for example a 1080 exact width at 4:3 gives height
        // 810.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            if (MeasureSpec.EXACTLY == widthSpecMode) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                if (width < height * ratioWidth / ratioHeight) {
                    setMeasuredDimension(width,  width * ratioHeight / ratioWidth);
                } else {
                    setMeasuredDimension(height * ratioWidth / ratioHeight, height);
                }
            }
        }
    }

    public void setOnRenderThreadCallback(GPUImageView.OnRenderThreadCallback renderThreadCallback) {
        this.renderThreadCallback = renderThreadCallback;
    }

    private void init(final Context context, final AttributeSet attributes) {
        renderer = new GPURenderer(rendererCallback);
        glSurfaceView = new GLSurfaceView(context, attributes);
        // Requests an OpenGL ES 2.0 context with 8-bit RGBA, a 24-bit depth buffer and no stencil
        // buffer. The surface format set below matches it with RGBA_8888.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glSurfaceView.setRenderer(renderer);
        // Frames are drawn only when renderFrame requests one, not continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void runOnRenderThread(Runnable runnable) {
        // The runnable runs later on the GL thread, where the GL context is current, not on the
        // caller's thread.
        glSurfaceView.queueEvent(runnable);
    }

    public void resume() {
        // Removing the view first keeps addView from throwing when the GL view is already a child,
        // for example after two resume calls in a row.
        removeViewInLayout(glSurfaceView);
        addView(glSurfaceView);
        glSurfaceView.onResume();
    }
}
