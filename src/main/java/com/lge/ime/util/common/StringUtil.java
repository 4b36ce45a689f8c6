/*
 * Checks whether text is non-empty and matches Android's standard email address pattern.
 */
package com.lge.ime.util.common;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtil {

    public static boolean isEmailString(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
