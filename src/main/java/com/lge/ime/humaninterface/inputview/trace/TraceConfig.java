package com.lge.ime.humaninterface.inputview.trace;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Look of the gesture-typing finger trace: stroke width, colour, how long a point stays visible
 * and how many points a trace keeps.
 */
public class TraceConfig {

    final float strokeWidth;
    final int color;
    final int fadeDurationMs;
    final int maxPoints;

    public TraceConfig(Resources resources) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                resources.getDisplayMetrics());
        color = Color.rgb(0x3D, 0x8B, 0xFF);
        fadeDurationMs = 400;
        maxPoints = 256;
    }
}
