/*
 * Hosts an OpenGL ES 2.0 GLSurfaceView inside a frame layout and throws from the constructor on
 * devices without ES 2.0. The surface draws continuously through a GPURenderer, which clears the
 * frame and then calls the registered OnRenderThreadCallback on the GL thread. Host code must pass
 * the activity's onPause and onResume through, and can queue work onto the GL thread with
 * queueEventToGLThread. The view can also be locked to an aspect ratio, which onMeasure enforces
 * against the parent's measure spec.
 */
package com.arcsoft.sdk.avatar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Frame layout hosting a GLSurfaceView (OpenGL ES 2.0) that renders through
 * {@link GPURenderer} and forwards each frame to an
 * {@link OnRenderThreadCallback}.
 */
public class GPUImageView extends FrameLayout {
    /** AR 16:9 */
    public static final float ASPECT_RATIO_16T9 = 16f / 9.0f;
    /** AR 4:3 */
    public static final float ASPECT_RATIO_4T3 = 4f / 3.0f;
    /**
     * These values match GLSurfaceView's render-mode constants and are passed straight to
     * setRenderMode.
     */
    public static int RENDERMODE_CONTINUOUSLY = 1;
    public static int RENDERMODE_WHEN_DIRTY = 0;

    public static class Size {
        int width;
        int height;

        public Size(final int width, final int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final String TAG = "GPUImageView";

    /** Called from render thread, work with GL */
    public interface OnRenderThreadCallback {
        void onDrawFrame();
    }

    /**
     * This is set from the UI thread but read by mOnDraw on the GL thread; while it is null,
     * frames are only cleared to the background color.
     */
    private OnRenderThreadCallback mRenderCallback;

    /**
     * These are relative ratio terms; zero in either one turns ratio fitting off in onMeasure.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;
    private GLSurfaceView mGLSurfaceView;
    private GPURenderer mRenderer;

    public Size mForceSize = null;

    private float mRatio = 0.0f;

    /* Forwards renderer frames to the registered callback */
    private GPURenderer.OnRenderCallback mOnDraw = new GPURenderer.OnRenderCallback() {
        @Override
        public void onDrawFrame() {
            // Runs on the GL thread after GPURenderer has cleared the frame; with no callback
            // registered the frame shows only the background color.
            if (mRenderCallback == null) {
                return;
            }

            mRenderCallback.onDrawFrame();
        }
    };

    public GPUImageView(Context context) {
        super(context);

        init(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The check comes before any GL object is made, so an unsupported device fails here with
        // IllegalStateException.
        if (!supportsOpenGLES2(context)) {
            throw new IllegalStateException(
                    "OpenGL ES 2.0 is not supported on this phone.");
        }
        Log.d(TAG, " GPUImageView_thread_id=" + Thread.currentThread().getId());
        mRenderer = new GPURenderer(mOnDraw);

        // Passing attrs gives the inner surface the same XML attributes as this layout.
        mGLSurfaceView = new GLSurfaceView(context, attrs);
        addView(mGLSurfaceView);

        // The client version and EGL config must be set before setRenderer starts the GL thread.
        // The config asks for 8-bit RGBA with a 24-bit depth buffer and no stencil, matching the
        // RGBA_8888 holder format.
        mGLSurfaceView.setEGLContextClientVersion(2);

        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGLSurfaceView.setRenderer(mRenderer);
        // Rendering starts continuous; switch to RENDERMODE_WHEN_DIRTY with setRenderMode and call
        // requestRender to draw on demand.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    private boolean supportsOpenGLES2(Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager
                .getDeviceConfigurationInfo();
        // Compares the GL ES version the device reports against the ES 2.0 level named in init's
        // exception.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        // The superclass is called first so children get measured; the dimensions set below then
        // replace the layout's own.
        super.onMeasure(widthSpec, heightSpec);

        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightSpec);

        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        } else {
            // An exact width wins, and the height follows from it even if it exceeds the height
            // spec. For example, setAspectRatio(3, 4) with an exact width of 1080 gives a height
            // of 1080*4/3 = 1440.
            if (MeasureSpec.EXACTLY == widthMode) {
                setMeasuredDimension(widthSpecSize, widthSpecSize
                        * mRatioHeight / mRatioWidth);
                return;
            }

            // make sure width, height is fit the ratio, not expand the parent
            // layout:
            if (widthSpecSize < heightSpecSize * mRatioWidth / mRatioHeight) {
                // Here width is the binding side. With ratio 3:4 and specs 1080x1920, 1080 <
                // 1920*3/4 = 1440, so the result is 1080x1440; integer division truncates.
                setMeasuredDimension(widthSpecSize, widthSpecSize * mRatioHeight
                        / mRatioWidth);
            } else {
                // Here height is the binding side. For example, specs 1600x1920 with ratio 3:4
                // give 1920*3/4 = 1440, so the result is 1440x1920.
                setMeasuredDimension(heightSpecSize * mRatioWidth / mRatioHeight,
                        heightSpecSize);
            }
        }
    }

    /**
     * Forward these from the host's lifecycle so GLSurfaceView can pause and resume its render
     * thread.
     */
    public void onPause() {
        mGLSurfaceView.onPause();
    }

    public void onResume() {
        mGLSurfaceView.onResume();
    }

    /**
     * The runnable runs later on the GL thread, where the renderer's context is current; any GL
     * call made from UI code has to go through here.
     */
    public void queueEventToGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    /**
     * This matters only in RENDERMODE_WHEN_DIRTY; in continuous mode frames are drawn anyway.
     */
    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured
     * based on the ratio calculated from the parameters. Note that the actual
     * sizes of parameters don't matter, that is, calling
     * setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(final int width, final int height) {
        // Zero is accepted and turns ratio fitting off, because onMeasure checks for zero first.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setBackgroundColor(final float red, final float green,
                                   final float blue, final float alpha) {
        // The renderer picks these up at its next onDrawFrame on the GL thread.
        mRenderer.setBackgroundColor(red, green, blue, alpha);
    }

    public void setOnRenderThreadCallback(
            final OnRenderThreadCallback callback) {
        mRenderCallback = callback;
    }

    public void setRenderMode(final int mode) {
        if (null == mGLSurfaceView) {
            return;
        }

        mGLSurfaceView.setRenderMode(mode);
    }
}
