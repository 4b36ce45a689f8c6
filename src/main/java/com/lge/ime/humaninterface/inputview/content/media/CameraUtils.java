package com.lge.ime.humaninterface.inputview.content.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.AudioManager;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common utilities used for image and video capturing
 */
public class CameraUtils {
    private static final SparseIntArray orientationMap = new SparseIntArray();
    private static final MeteringRectangle[] defaultMeteringRectangles =
            {new MeteringRectangle(0, 0, 0, 0, 0)};

    static {
        // Keys are Surface rotation constants and values are degrees, each shifted from the
        // display rotation as listed.
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    private static final CameraDevice.StateCallback stateCallback = new CameraStateListener();


   /**
     * Opens the default camera to check that it can be accessed;
     * the state callback closes it right away.
     */
    public static boolean openCamera(Context context) {
        // Returns false only on CameraAccessException, after showing a toast. Success,
        // SecurityException and any other exception all return true. Success means the open was
        // requested, since the result arrives later on stateCallback.
        try {
            final CameraManager cameraManager = (CameraManager) context
                    .getSystemService(Context.CAMERA_SERVICE);
            String defaultCameraId = cameraManager.getCameraIdList()[0];
            // A null handler makes camera2 deliver callbacks on the calling thread's Looper.
            cameraManager.openCamera(defaultCameraId, stateCallback, null);
            return true;
        } catch (CameraAccessException cae) {
            if (context != null) {
                Resources res = context.getResources();
                if (res != null) {
                    ToastHelper.showToast(context,
                            res.getString(R.string.qslide_exception_msg_dcm_camera),
                            Toast.LENGTH_SHORT);
                }
            }
            return false;
        } catch (SecurityException e) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Keeps choices within maxWidth x maxHeight whose shape matches aspectRatio under integer
     * math. For example, with 4:3, a width of 1440 needs a height of 1440*3/4 = 1080. Among those,
     * it prefers the largest area that meets width x height. aspectRatio width must be nonzero.
     */
    public static Size chooseOptimalSize(Size[] choices, int width, int
            height, int maxWidth, int maxHeight, Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the requested size
        List<Size> bigEnough = new ArrayList<>();
        // Collect the supported resolutions that are smaller
        // than the requested size
        List<Size> notBigEnough = new ArrayList<>();

        // Collect the supported resolutions that have the same aspect ratio
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();

        for (Size option : choices) {
            if (option.getWidth() <= maxWidth
                    && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= width
                        && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // Pick the largest of those big enough. If there is no one big
        // enough, pick the largest of those not big enough.
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new AreaSizeComparator());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new AreaSizeComparator());
        } else {
            // Couldn't find suitable size, return the first
            return choices[0];
        }
    }

    /**
     * True when any recording session is active on the device. Any failure is reported as not
     * recording.
     */
    public static boolean isRecordingAudio(Context context) {
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            return !(audioManager.getActiveRecordingConfigurations().isEmpty());
        } catch (Exception ip) {
            return false;
        }
    }

    // Close the device, yes, just close.
    static void closeDevice(CameraDevice cameraDevice) {
        if (cameraDevice != null) {
            cameraDevice.close();
        }
    }

    /**
     * Sends an implicit broadcast with only an action. A null context sends nothing.
     */
    public static void sendStopVoiceRecBroadcast(Context context) {
        String actionName = "Stop_Voice_Rec";
        Intent intent = new Intent();

        if (context == null) {
            return;
        }

        intent.setAction(actionName);
        context.sendBroadcast(intent);
    }
}
