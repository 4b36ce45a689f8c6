/*
 * Turns raw angles into rotation degrees for the device, camera images and drawn outlines.
 * getDeviceOrientation and getOutlineOrientation keep their last result in static fields shared by
 * all callers, so results depend on call history: angles between buckets return the previous
 * bucket, and outline angles change only after a swing of 50 degrees or more.
 */
package com.arcsoft.sdk.util;

/**
 * @description :角度判断工具类
 */
public class OrientationUtil {
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_270 = 270;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_HYSTERESIS = 5;
    private static final int ORIENTATION_180 = 180;

    private static int mDeviceOrientation;
    private static int mCurrentOrientation = -1;

    /**
     * 主动获取设备角度
     */
    public static int getDeviceOrientation(int currentOrientation) {
        if ((currentOrientation >= 330 && currentOrientation < 360) || (currentOrientation >= 0 && currentOrientation < 30)) {
            mDeviceOrientation = ORIENTATION_0;
        } else if (currentOrientation >= 60 && currentOrientation < 120) {
            mDeviceOrientation = ORIENTATION_90;
        } else if (currentOrientation >= 150 && currentOrientation < 210) {
            mDeviceOrientation = ORIENTATION_180;
        } else if (currentOrientation >= 240 && currentOrientation <= 300) {
            mDeviceOrientation = ORIENTATION_270;
        }
        // Angles in the gaps, such as 45, match no branch and return the last bucket, which starts
        // at 0.
        return mDeviceOrientation;
    }

    /**
     * 获取图片角度
     *
     * @param cameraOrientation 当前camera角度
     * @param displayRotation   当前显示屏幕角度
     * @return 图片所展示的方向
     */
    public static int getImageOrientation(int cameraOrientation, int displayRotation, boolean isMirror) {

        int degrees = 0;
        // Rotation codes 0 to 3 mean quarter turns; any other code counts as 0.
        switch (displayRotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Mirrored images turn the other way: camera 270 with rotation 1 gives 0 here, while
        // unmirrored gives (270-90+360)%360 = 180.
        if (isMirror) {
            result = (360 - ((cameraOrientation + degrees) % 360)) % 360;
        } else {
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }


    /**
     * 获取预览或保存的图片画框角度
     *
     * @param defaultOrientation 默认角度
     * @param currentOrientation 当前角度
     */
    public static int getOutlineOrientation(int defaultOrientation, int currentOrientation, boolean isMirror) {
        // The snapped angle is stored so the next call measures change against it.
        mCurrentOrientation = roundOrientation(currentOrientation, mCurrentOrientation);
        if (isMirror) {
            defaultOrientation = (defaultOrientation - mCurrentOrientation + 360) % 360;
        } else {
            defaultOrientation = (defaultOrientation + mCurrentOrientation) % 360;
        }
        return defaultOrientation;
    }

    private static int roundOrientation(int orientation, int previous) {
        int radio = 1;
        // With no previous value (-1) the angle is always snapped.
        if (previous != -1) {
            int differ = Math.abs(orientation - previous);
            // Takes the shorter way round the circle, so 350 against 10 differs by 20.
            radio = Math.min(differ, 360 - differ);
        }
        // keep the previous orientation while the change stays below 50 degrees
        if (previous != -1 && radio < 50) {
            return previous;
        } else {
            // Snaps to the nearest quarter turn: 100 gives 145/90*90 = 90, and 340 gives 360 % 360
            // = 0.
            return (orientation + 45) / 90 * 90 % 360;
        }
    }
}
