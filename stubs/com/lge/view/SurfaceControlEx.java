// Stand-in for LG's vendor framework class com.lge.view.SurfaceControlEx (per-display screenshots, a device feature not present here).
package com.lge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class SurfaceControlEx {

    /** No per-display screenshot is available on this device: null, which callers treat as "cannot capture". */
    public static Bitmap getScreenShotDisplay(Context context, int screenId, Rect crop, int width, int height,
            int rotation) {
        return null;
    }
}
