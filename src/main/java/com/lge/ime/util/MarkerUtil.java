/*
 * Detects and strips a single leading marker character on candidate strings; a tilde directly
 * after the marker is a second flag.
 */
package com.lge.ime.util;

import android.text.TextUtils;

public class MarkerUtil {

    public static String stripMarker(String candidate) {
        // Unmarked, empty and null input is returned as is.
        return hasMarker(candidate) ? candidate.substring(1) : candidate;
    }

    public static boolean hasMarker(String candidate) {
        return !TextUtils.isEmpty(candidate) && candidate.charAt(0) == '\u9fff';
    }

    public static boolean hasTildeMarker(String candidate) {
        return hasMarker(candidate) && candidate.charAt(1) == '~';
    }
}
