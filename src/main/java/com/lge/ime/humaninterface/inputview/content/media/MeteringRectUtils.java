/*
 * Metering helpers for camera2: a shared all-zero placeholder region and a centred crop of the
 * sensor's active array that shrinks as zoom grows.
 */
package com.lge.ime.humaninterface.inputview.content.media;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

public class MeteringRectUtils {
    private static final float AF_REGION_BOX = 0.022f;
    /**
     * 2.2 percent of a 1000-unit scale, about 22 after the int cast truncates.
     */
    private static final int focusAreaOffset = // base: 1000

            (int) lerp(0.0f, 1000.0f, AF_REGION_BOX);
    private static final MeteringRectangle[] defaultMeteringRectangles =
            {new MeteringRectangle(0, 0, 0, 0, 0)};

    public static MeteringRectangle[] getDefaultMeteringRectangles() {
        return defaultMeteringRectangles;
    }

    public static Rect computeMeteringRect(CameraCharacteristics cameraCharacteristics,
            float zoomRatio) {
        Rect sensorRect = (Rect)cameraCharacteristics.get(
                CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int centerX = sensorRect.width() / 2;
        int centerY = sensorRect.height() / 2;
        // Half-extents divide by zoomRatio: a 4000-wide array at zoom 2 gives centerX 2000 and
        // deltaX 1000, so the crop spans 1000 to 3000, while zoom 1 covers the full width.
        // Coordinates are relative to the array's own origin.
        int deltaX = (int) ((sensorRect.width() * 0.5f) / zoomRatio);
        int deltaY = (int) ((sensorRect.height() * 0.5f) / zoomRatio);
        return new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);
    }

    public static float lerp(float value1, float value2, float rate) {
        return ((value2 - value1) * rate) + value1;
    }
}
