/*
 * Wraps an opened CameraDevice with a JPEG ImageReader for pictures, a YUV ImageReader for frames,
 * an optional display Surface and its own background HandlerThread. Both readers deliver images on
 * that thread. setPreviewSurface stores the target and posts a SurfaceRunnable to the background
 * handler. createCaptureSession builds a session over both reader surfaces plus the preview, and
 * startPreview sends a repeating request with the current AF, AE, crop and face-detect settings.
 * After close stops the thread, postToBackground drops any new task.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.content.media.MeteringRectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiCamera implements CameraCallbacks {
    private final static String TAG = "A";

    /**
     * afRegions and aeRegions both start as this same shared array.
     */
    static final MeteringRectangle[] defaultRegions = MeteringRectUtils.getDefaultMeteringRectangles();

    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;

    private Surface previewTarget;
    private ImageReader pictureReader;
    private ImageReader previewReader;

    private Handler callbackHandler;
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;

    private Context appContext;
    private CameraCharacteristics characteristics;
    private Size previewSize;

    private ImageReader.OnImageAvailableListener previewImageListener =
            new PreviewImageListener(this);
    ImageSaveTask.ImageSavedListener focusController =
            new ImageSavedCallback(this);
    private ImageReader.OnImageAvailableListener pictureImageListener =
            new ImageAvailableListener(this);

    /**
     * Stays OFF until initFaceDetectMode finds the available modes.
     */
    private int faceDetectMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF;

    /**
     * applyRequestParams copies these fields into every preview request, so changes take effect on
     * the next startPreview.
     */
    AfMode afMode = AfMode.CONTINUOUS_PICTURE;
    Rect cropRegion;
    MeteringRectangle[] afRegions = defaultRegions;
    MeteringRectangle[] aeRegions = defaultRegions;
    boolean flashEnabled = false;
    float zoom = 1.0f;

    /**
     * Cleared by runPendingAction when it is posted.
     */
    Runnable pendingAction;

    File outputFile;

    CaptureTask captureTask;

    // focus
    CameraCallbacks.AfState afState = AfState.INACTIVE;

    // ae
    private AeMode aeMode = AeMode.AUTO;

    boolean ready;

    CameraCallbacks.ActionCallback  focusListener;
    CameraCallbacks.ExposureCallback aeListener;
    CameraCallbacks.ImageListener   stateListener;
    CameraCallbacks.PictureListener previewSurface;

    private CameraCaptureSession.CaptureCallback captureCallback = new CaptureResultCallback(this);

    private Runnable resetFocusTask = new ResetFocusRunnable(this);

    /**
     * setup must run first: it starts backgroundHandler, which the YUV reader's listener needs,
     * and stores characteristics, which initFaceDetectMode reads. The oriented size goes to the
     * JPEG reader and size goes to the YUV reader.
     */
    public PoiCamera(Context context, CameraDevice device,
                     CameraCharacteristics characteristics,
                     Size oriented, Size size, Handler handler) {
        setup(device, characteristics, oriented, handler);

        // With maxImages 2, at most two frames can be acquired and unclosed at once.
        previewReader = ImageReader.newInstance(size.getWidth(), size.getHeight(),
                ImageFormat.YUV_420_888, 2 /* maxImages */);

        previewReader.setOnImageAvailableListener(previewImageListener, backgroundHandler);

        initFaceDetectMode();

        appContext = context;
    }

    private void postPreviewSurface(Surface surface) {
        postToBackground(new SurfaceRunnable(this, surface));
    }

    /**
     * quitSafely lets messages already due finish, then join waits for the thread. If interrupted,
     * the thread and handler fields stay set.
     */
    private void stopBackgroundThread() {
        if (backgroundThread != null)
            backgroundThread.quitSafely();
        try {
            if (backgroundThread != null)
                backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by how many modes are listed, not which: 1 gives OFF, 2 gives SIMPLE, and anything
     * else, including an empty array, gives FULL. A null array leaves OFF. For example, {OFF,
     * SIMPLE} selects SIMPLE.
     */
    private void initFaceDetectMode() {
        int[] fdModes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (null == fdModes) return;

        switch (fdModes.length) {
            case 1:
                faceDetectMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF;
                break;
            case 2:
                faceDetectMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE;
                break;
            default:
                faceDetectMode = CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL;
                break;
        }
    }

    /**
     * Returns false only when an exception is thrown. Without a session no request is sent, but it
     * still returns true.
     */
    final boolean startPreview() {
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (previewTarget != null)
                builder.addTarget(previewTarget);
            // The YUV reader is always a target; the display surface is added only when one is
            // set.
            builder.addTarget(previewReader.getSurface());

            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            // Each request carries a RequestTag, Preview here, so its results can be told apart
            // from Capture requests.
            builder.setTag(RequestTag.Preview);

            // 24 fps is used only when there is no context or no resources; otherwise camera_fps
            // sets both ends of the range.
            int fps = 24;
            if (appContext != null) {
                Resources resources = appContext.getResources();
                if (resources != null)
                    fps = resources.getInteger(R.integer.camera_fps);
            }
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));

            // Applied after the fixed keys; applyRequestParams leaves CONTROL_MODE and the fps
            // range alone.
            applyRequestParams(builder);

            if (captureSession != null)
                captureSession.setRepeatingRequest(builder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            // Nulling the field makes startPreview skip sending until captureSession is assigned
            // again.
            captureSession = null;
        }
    }

    /**
     * Closes any existing session first. Surfaces go in as JPEG, YUV, then the preview if there is
     * one. Arrays.asList gives a fixed-size list, so it is copied before adding. After close, the
     * null reader or device throws, and the exception is only printed.
     */
    void createCaptureSession(Surface preview) {
        try {
            closeCaptureSession();

            List<Surface> targets = Arrays.asList(pictureReader.getSurface(), previewReader.getSurface());
            List<Surface> surfaces = new ArrayList<>(targets);

            if (preview != null)
                surfaces.add(preview);

            SessionStateCallback callback = new SessionStateCallback(this);
            // The session result arrives in SessionStateCallback on the background thread.
            cameraDevice.createCaptureSession(surfaces, callback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFocusCallback(CameraCallbacks.ActionCallback callback) {
        focusListener = callback;
    }

    public void setStateListener(CameraCallbacks.ImageListener listener) {
        stateListener = listener;
    }

    /**
     * Tears down the session before the device, then the readers, then the background thread.
     * Every step checks for null, so a second call only logs.
     */
    public void close() {
        closeCaptureSession();

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }

        if (previewReader != null) {
            previewReader.close();
            previewReader = null;
        }

        stopBackgroundThread();

        appContext = null;

        Log.d(TAG, "close camera");
    }

    private void postToBackground(Runnable task) {
        // Once the thread is stopped, tasks are dropped silently.
        if (backgroundHandler == null)
            return;
        backgroundHandler.post(task);
    }

    private void setup(CameraDevice device, CameraCharacteristics characteristics,
                       Size outputSize, Handler callbackHandler) {
        cameraDevice = device;
        this.characteristics = characteristics;
        // previewSize is the same size the JPEG reader uses.
        previewSize = outputSize;

        this.callbackHandler = callbackHandler;

        backgroundThread = new HandlerThread("PoiCamera");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        pictureReader = ImageReader.newInstance(outputSize.getWidth(), outputSize.getHeight(),
                ImageFormat.JPEG, 2 /* maxImages */);

        pictureReader.setOnImageAvailableListener(pictureImageListener, backgroundHandler);
    }

    public void setPreviewSurface(Surface surface) {
        // previewTarget is stored at once so startPreview can see it, and the rest is posted to
        // the background thread. A null surface is accepted.
        this.previewTarget = surface;
        postPreviewSurface(surface);
    }

    private void applyRequestParams(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
        requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);

        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);

        // set control mode
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afMode.getValue());
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, aeMode.getValue());

        // With the trigger IDLE, the repeating preview request does not start a new autofocus scan
        // on every frame.
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

        requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode);

        requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY);
    }

    public enum RequestTag {
        Capture, Preview
    }

    void postToCallbackHandler(Runnable cmd) {
        if (callbackHandler == null)
            return;
        callbackHandler.post(cmd);
    }

    Rect calculateRegion(float ratio) {
        // Passes the ratio and this camera's characteristics to MeteringRectUtils.
        return MeteringRectUtils.computeMeteringRect(characteristics, ratio);
    }

    /**
     * Runs the action waiting for focus on the background thread and clears it, so it runs once.
     */
    void runPendingAction(Runnable action) {
        if (action != null) {
            pendingAction = null;
            postToBackground(action);
        }
    }

    public void setExposureCallback(CameraCallbacks.ExposureCallback callback) {
        aeListener = callback;
    }
}
