// Stand-in for LG's vendor framework class com.lge.view.SurfaceControlEx (per-display screenshots).
package com.lge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManagerGlobal;

public class SurfaceControlEx {

    /**
     * Draws the windows of this process shown on display screenId into a width x height bitmap
     * (the crop, when not empty, is scaled to that size). Null when nothing is shown there.
     * The rotation is not applied: windows are drawn as laid out.
     */
    public static Bitmap getScreenShotDisplay(Context context, int screenId, Rect crop, int width, int height,
            int rotation) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        Canvas canvas = null;
        int[] location = new int[2];
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Display display = root.getDisplay();
            if (display == null || display.getDisplayId() != screenId || !root.isShown()) {
                continue;
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                if (crop != null && !crop.isEmpty()) {
                    canvas.scale(width / (float) crop.width(), height / (float) crop.height());
                    canvas.translate(-crop.left, -crop.top);
                }
            }
            root.getLocationOnScreen(location);
            int save = canvas.save();
            canvas.translate(location[0], location[1]);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        return bitmap;
    }
}
