/*
 * Reports whether text contains at least one character of chars, checking each character of chars
 * with indexOf; a null or empty argument on either side gives false.
 */
package com.lge.ime.util.text;

import android.text.TextUtils;

public class ContainsAnyChar {

    public static boolean containsAnyChar(String text, String chars) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(chars)) {
            return false;
        }
        int length = chars.length();
        for (int i = 0; i < length; i++) {
            if (text.indexOf(chars.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

}
