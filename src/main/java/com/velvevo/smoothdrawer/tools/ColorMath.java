package com.velvevo.smoothdrawer.tools;

import android.graphics.Color;

/**
 * Various functions in color math.
 */
public final class ColorMath {
    private static final float[] alphaTable = new float[256];
    private static final int[][] blendTable = new int[256][256];
    static {
        // Index 0 is never written and keeps Java's default 0f; 255 is set outside the loop so it
        // is exactly 1f.
        for (int i = 1; i < 255; ++ i) {
            alphaTable[i] = i / 255f;
        }
        alphaTable[255] = 1f;

        for (int alpha = 0; alpha < 256; ++ alpha) {
            final float a = alphaTable[alpha];
            final float oma = 1f - a;
            for (int i = 0; i < 256; ++ i) {
                // Mixes channel i with white by alpha, e.g. alpha 128 and i 0 give round(0.498 *
                // 255) = 127.
                blendTable[alpha][i] = Math.round(a * i + oma * 255.0f);
            }
        }
    }

    /**
     * The average value of two 8-bit colors. (integer-only)
     */
    public static int average(int x, int y) {
        return (x + y) / 2;
    }

    /**
     * Multiply of two 8-bit colors. (float-only)
     */
    public static int multiply(int x, int y) {
        // The product is truncated, not rounded, e.g. 128 and 128 give (int) 64.25 = 64.
        return (int)(alphaAt(x) * alphaAt(y) * 255);
    }

    /**
     * Converts 8-bit(x / 255.0f) to float(0.0f ~ 1.0f).
     */
    public static float alphaAt(int alpha) {
        // alpha must be 0 to 255, or the table lookup throws ArrayIndexOutOfBoundsException.
        return alphaTable[alpha];
    }

    /**
     * Performs linear interpolation.
     */
    public static int lerp(float lambda, int x, int y) {
        float a = x * lambda + y * (1f - lambda);
        // lambda weights x. Results are clamped above at 255 only, not below 0.
        return Math.min(Math.round(a), 255);
    }

    /**
     * Premultiply the RGB values of given color with its alpha channel.
     */
    public static int premultiply(int color) {
        final int a = (color >> 24) & 255;
        final double k = alphaAt(a);
        // Channels are truncated after scaling, and the returned alpha is always 255.
        final int r = (int) (((color >> 16) & 255) * k);
        final int g = (int) (((color >> 8) & 255) * k);
        final int b = (int) (((color) & 255) * k);
        return Color.argb(255, r, g, b);
    }

    /**
     * Blends a color with white, with its alpha fixed to 255.
     */
    public static int blendWithWhite(int color) {
        final int a = (color >> 24) & 255;
        final int[] table = blendTable[a];
        final int r = table[(color >> 16) & 255];
        final int g = table[(color >> 8) & 255];
        final int b = table[(color) & 255];
        return Color.argb(255, r, g, b);
    }

}
