/*
 * Tests UTF-16 text for surrogate characters. isRegionalIndicatorPair is true when the text starts
 * with the surrogate pair of a regional indicator symbol, U+1F1E6 to U+1F1FF.
 * startsWithLowSurrogate is true when the first char is a trailing surrogate.
 */
package com.lge.ime.util.emoji;

import android.text.TextUtils;

public class EmojiUtils {
    public static boolean isRegionalIndicatorPair(CharSequence data) {
        boolean isRegional = false;
        if (!TextUtils.isEmpty(data) && data.length() > 1 && data.charAt(0) == 0xD83C) {
            char c = data.charAt(1);
            if (c >= 0xDDE6 && c <= 0xDDFF) {
                isRegional = true;
            }
        }
        return isRegional;
    }

    public static boolean startsWithLowSurrogate(CharSequence data) {
        return !TextUtils.isEmpty(data) && isLowSurrogate(data.charAt(0)) ? true : false;
    }

    public static boolean isLowSurrogate(char codepoint) {
        return 0xDC00 <= codepoint && codepoint <= 0xDFFF;
    }
}
