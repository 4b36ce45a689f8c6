package com.velvevo.smoothdrawer.tools;

/**
 * Shared process-wide statics; the alpha starts full (1), the others stay zero until some code
 * assigns them.
 */
public class DrawingDefaults {
    public static int defaultColor;
    public static float defaultAlpha = 1f;
    public static float defaultWidth;
}
