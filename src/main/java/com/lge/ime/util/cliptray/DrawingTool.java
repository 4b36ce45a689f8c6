package com.lge.ime.util.cliptray;

import com.lge.ime.util.common.SystemProperties;

/**
 * Display capabilities of the device, read from "ime_" feature properties: whether a cover
 * (second) display exists, its display id, and the display mode (0 is the normal mode, in which a
 * notch is shown and needs an inset).
 */
public class DrawingTool {

    private static final String KEY_COVER_DISPLAY = SystemProperties.KEY_PREFIX_IME_FEATURE + "cover_display";
    private static final String KEY_DISPLAY_MODE = SystemProperties.KEY_PREFIX_IME_FEATURE + "display_mode";

    /** The display manager gives the cover display the first id after the default display. */
    private static final int COVER_DISPLAY_ID = 1;

    public static boolean isCoverDisplaySupported() {
        return SystemProperties.getBoolean(KEY_COVER_DISPLAY, false);
    }

    public static int getCoverDisplayId() {
        return COVER_DISPLAY_ID;
    }

    public static int getMode() {
        return SystemProperties.getInt(KEY_DISPLAY_MODE, 0);
    }
}
