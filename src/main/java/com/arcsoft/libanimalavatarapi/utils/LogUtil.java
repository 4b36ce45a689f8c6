package com.arcsoft.libanimalavatarapi.utils;

import android.util.Log;

/**
 * Switchable logging for the animal avatar library; errors are always logged.
 */
public class LogUtil {
    private static volatile boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void LogD(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void LogW(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
