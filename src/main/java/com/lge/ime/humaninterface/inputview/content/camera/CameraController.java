/*
 * Wraps a CameraHelper and the PoiCamera it delivers. open() asks the helper to open a device, and
 * the helper's CameraHelperCallback later stores the opened camera in this object and passes it
 * the focus, exposure and state listeners held here. The constructor marks the controller
 * headless, so openCamera takes the branch that gives the helper a null SurfaceTexture and a fixed
 * 1920x1080 size. close() releases the camera and detaches the helper's listener, so a
 * CameraReadyTask that runs afterwards closes the camera it carries.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.lge.ime.humaninterface.inputview.content.animoji.ui.custom.AutoFitTextureView;

public class CameraController implements CameraCallbacks {

    /**
     * Set only by CameraHelperCallback.onCameraOpened; null before the device opens and again
     * after releaseResources.
     */
    PoiCamera camera;

    SurfaceTexture surfaceTexture;
    Surface previewSurface;

    Size previewSize;

    CameraHelper helper;

    CameraCallbacks.ActionCallback  afListener;
    CameraCallbacks.ExposureCallback aeListener;
    CameraCallbacks.ImageListener   stateListener;

    /**
     * When true, onCameraOpened gives the camera a null preview surface instead of one built from
     * surfaceTexture.
     */
    boolean headless = false;

    int rotation = 0;

    private TextureView.SurfaceTextureListener surfaceListener =
            new PreviewTextureListener(this);

    AutoFitTextureView textureView = null;

    private boolean ownsPreviewSurface = false;

    /**
     * Starts headless without its own preview surface; the helper and its listener exist from here
     * on.
     */
    public CameraController(Context context, Handler handler) {
        headless = true;
        ownsPreviewSurface = false;
        initHelper(context, handler);
    }

    public int getSensorOrientation() {
        return null == helper ? 0 : helper.getSensorOrientation();
    }

    public int getDisplayRotation() {
        return null == helper ? 0 : helper.getDisplayRotation();
    }

    public void release() {
        releaseResources();
    }

    public void open() {
        // Passes the stored rotation field, which is 0 from its initializer.
        openCamera(rotation);
    }

    public void setStateListenerTarget(CameraCallbacks.ImageListener listener) {
        stateListener = listener;
    }

    private void initHelper(Context context, Handler handler) {
        helper = new CameraHelper(context, handler);
        helper.setListener(new CameraHelperCallback(this));
    }

    /**
     * The branches are checked in a fixed order: an owned surface, then the TextureView, then
     * headless. rotation is stored and passed as openCamera's last argument.
     */
    private void openCamera(int rotation) {
        this.rotation = rotation;

        if (ownsPreviewSurface) {
            helper.openCamera(surfaceTexture, 1920,
                    1080, rotation);
        } else if (!ownsPreviewSurface && !headless) {
            textureView.setSurfaceTextureListener(surfaceListener);
            if (textureView.isAvailable()) {
                surfaceTexture = textureView.getSurfaceTexture();

                helper.openCamera(surfaceTexture, textureView.getWidth(),
                        textureView.getHeight(), rotation);
            }
        } else if(headless) {
            helper.openCamera(null, 1920, 1080,
                    rotation);
        }
    }

    public void setPreviewSurfaceTarget(Surface surface) {
        // Before a camera has opened there is nothing to retarget, so the call is dropped.
        if (null == camera)
            return;
        camera.setPreviewSurface(surface);
    }

    public void setFocusCallback(CameraCallbacks.ActionCallback callback) {
        afListener = callback;
    }

    public void close() {
        releaseResources();
        if (null != helper) {
            // With the listener cleared, a pending CameraReadyTask closes the camera it carries
            // instead of handing it here.
            helper.setListener(null);
        }
    }

    private void releaseResources() {
        if (null != camera) {
            camera.close();
            camera = null;
        }

        // The preview surface is released only when this controller owns it.
        if (ownsPreviewSurface) {
            previewSurface.release();
            previewSurface = null;
        }
    }
}
