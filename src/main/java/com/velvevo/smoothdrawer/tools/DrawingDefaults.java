package com.velvevo.smoothdrawer.tools;

/**
 * Shared process-wide statics that stay zero until some code assigns them.
 */
public class DrawingDefaults {
    public static int defaultColor;
    public static float defaultAlpha;
    public static float defaultWidth;
}
