/*
 * Picks a camera2 device by lens facing, works out sizes from the display and sensor orientation,
 * and opens the device through CameraManager with a DeviceStateCallback. openCamera runs
 * chooseCamera first, which fills characteristics, cameraId, defaultSize and pictureSize;
 * DeviceStateCallback and CameraReadyTask read these later. Device results come back as tasks
 * posted to callbackHandler and go to the one CameraHelperListener. System-service and display
 * lookups go through inputService, which is set only when the context is an InputMethodService.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import com.lge.ime.humaninterface.inputview.content.media.CameraUtils;

public class CameraHelper {

    /**
     * The one listener; posted tasks check it for null before calling it.
     */
    CameraHelperListener listener;

    CameraCharacteristics characteristics;

    Size defaultSize;
    Size pictureSize;

    InputMethodService inputService;

    private String cameraId;

    private Integer sensorOrientation;

    private boolean flashAvailable;

    private Size[] outputSizes;

    private SurfaceTexture surfaceTexture;

    private int facingMode = CameraCharacteristics.LENS_FACING_BACK;

    private CameraDevice.StateCallback stateCallback = new DeviceStateCallback(this);

    Handler callbackHandler;

    public CameraHelper(Context context, Handler handler) {
        // Any other kind of context leaves inputService null.
        if (context instanceof InputMethodService)
            this.inputService = (InputMethodService) context;
        this.callbackHandler = handler;
    }

    /**
     * Walks the camera ids in list order and keeps the first one that has a configuration map and
     * a lens facing, and that is not facing the opposite way. A facingMode that is neither FRONT
     * nor BACK passes both checks, so the first camera with a map wins. Any exception, including
     * an empty JPEG size list, is printed and leaves cameraId as it was.
     */
    private void chooseCamera(SurfaceTexture surfaceTexture, int width, int height, int facingMode) {
        try {
            CameraManager manager = (CameraManager) inputService.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = manager.getCameraIdList();

            for (String id :  cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (map == null || facing == null)
                    continue;

                // skip cameras facing the other way than requested
                if (facing == CameraCharacteristics.LENS_FACING_BACK && facingMode == CameraCharacteristics.LENS_FACING_FRONT)
                    continue;
                if (facing == CameraCharacteristics.LENS_FACING_FRONT && facingMode == CameraCharacteristics.LENS_FACING_BACK)
                    continue;

                chooseOutputSizes(map);

                chooseSizes(characteristics, width, height);

                // The fixed 1440x1080 replaces what chooseSizes stored; CameraReadyTask and
                // getTransformMatrix use this value.
                pictureSize = new Size(1440, 1080);
                // In portrait this yields 1080x1440 and in landscape 1440x1080; the listener gets
                // the oriented pair.
                Size orientedSize = getOrientedSize(inputService, pictureSize.getWidth(), pictureSize.getHeight());

                int destWidth = orientedSize.getWidth();
                int destHeight = orientedSize.getHeight();

                if (listener != null)
                    listener.onPreviewSizeChanged(destWidth, destHeight);

                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Missing flash info counts as no flash.
                flashAvailable = available != null ? available : false;

                // Fields are only written for the camera that was chosen.
                this.characteristics = characteristics;
                cameraId = id;

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WindowManager getWindowManager() {
        return inputService.getWindow().getWindow().getWindowManager();
    }

    /**
     * Runs chooseCamera before the permission check, so sizes are chosen and onPreviewSizeChanged
     * fires even when the permission is missing. Without the permission it returns silently. A
     * null cameraId makes CameraManager throw; the catch reports ERROR_CAMERA_DEVICE straight to
     * the listener on the calling thread, not through the handler.
     */
    public void openCamera(SurfaceTexture surfaceTexture, int width, int height, int facingMode) {
        this.facingMode = facingMode;

        this.surfaceTexture = surfaceTexture;

        chooseCamera(this.surfaceTexture, width, height, facingMode);

        try {
            if (ContextCompat.checkSelfPermission(inputService, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            CameraManager manager = (CameraManager) inputService.getSystemService(Context.CAMERA_SERVICE);
            // The open result comes back through stateCallback on callbackHandler.
            manager.openCamera(cameraId, stateCallback, callbackHandler);
            Log.d("CameraHelper", "open camera");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        }
    }

    /**
     * defaultSize is simply the first JPEG size the map lists, with no sorting. A null map keeps
     * outputSizes from an earlier call.
     */
    private void chooseOutputSizes(StreamConfigurationMap map) {
        if (map != null)
            outputSizes = map.getOutputSizes(ImageFormat.JPEG);

        if (outputSizes != null)
            defaultSize = outputSizes[0];
    }

    /**
     * Dimensions are swapped when display rotation and sensor orientation are a quarter turn
     * apart. For example, with ROTATION_0 and a sensor at 90, a 1080x1920 view becomes 1920x1080,
     * and a 1440x3120 display gives limits of 3120x1440, capped to 1920x1080.
     */
    private void chooseSizes(CameraCharacteristics characteristics, int width, int height) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        boolean swappedDimensions = false;
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing orientation counts as 0.
        sensorOrientation = sensorOrientation != null ? sensorOrientation : 0;

        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true;
                }
                break;
        }

        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        int rotatedViewWidth = width;
        int rotatedViewHeight = height;
        int maxPreviewWidth = displaySize.x;
        int maxPreviewHeight = displaySize.y;

        if (swappedDimensions) {
            rotatedViewWidth = height;
            rotatedViewHeight = width;
            maxPreviewWidth = displaySize.y;
            maxPreviewHeight = displaySize.x;
        }

        if (maxPreviewWidth > 1920)
            maxPreviewWidth = 1920;

        if (maxPreviewHeight > 1080)
            maxPreviewHeight = 1080;

        StreamConfigurationMap map = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (map != null) {
            // Candidates are the sizes the camera can deliver to a SurfaceTexture; the result goes
            // to pictureSize.
            Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
            pictureSize = CameraUtils.chooseOptimalSize(previewSizes, rotatedViewWidth,
                    rotatedViewHeight, maxPreviewWidth, maxPreviewHeight, defaultSize);
        }
    }

    public int getDisplayRotation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Landscape keeps the order and any other orientation swaps it, so 1440x1080 in portrait
     * becomes 1080x1440.
     */
    public static Size getOrientedSize(Context context, int width, int height) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return new Size(width, height);
        } else {
            return new Size(height, width);
        }
    }

    public void setListener(CameraHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null until pictureSize is set or without an input service. At ROTATION_90 or
     * ROTATION_270 it maps the view onto the swapped buffer and scales it to cover the view. It
     * then rotates by 90*(rotation-2): ROTATION_90 (1) gives -90 and ROTATION_270 (3) gives 90.
     * ROTATION_180 only turns by 180, and ROTATION_0 returns the identity matrix.
     */
    public Matrix getTransformMatrix(int viewWidth, int viewHeight) {
        if (pictureSize == null || inputService == null)
            return null;

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, pictureSize.getHeight(), pictureSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // For a 1080x1440 view and a 1440x1080 picture, this is max(1440/1080, 1080/1440) =
            // 1.333, so the image covers the view.
            float scale = Math.max(
                    (float) viewHeight / pictureSize.getHeight(),
                    (float) viewWidth / pictureSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }

        return  matrix;
    }

    /**
     * onCameraOpened, onDisconnected and device onError arrive as tasks on callbackHandler.
     * onPreviewSizeChanged, and the onError from openCamera's catch, are called on the caller's
     * thread.
     */
    public interface CameraHelperListener {
        void onPreviewSizeChanged(int width, int height);

        void onCameraOpened(PoiCamera camera, Size outputSize);

        void onDisconnected();

        void onError(int code);
    }

    public void postToHandler(Runnable cmd) {
        // With no handler, open, disconnect and error results are dropped and never reach the
        // listener.
        if (null == callbackHandler)
            return;
        callbackHandler.post(cmd);
    }

    public int getSensorOrientation() {
        // Returns 0 until chooseCamera has stored characteristics.
        return null == characteristics ? 0 :
                characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }
}
