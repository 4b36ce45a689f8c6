/*
 * Tests whether a UTF-16 char lies in the high or low surrogate range.
 */
package com.lge.ime.logic.input.text;

/*
 * UTF-16 surrogate range checks.
 */
public final class SurrogateChars {

    public static boolean isLowSurrogate(char c) {
        return c >= 0xdc00 && c <= 0xdfff;
    }

    public static boolean isHighSurrogate(char c) {
        return c >= 0xd800 && c <= 0xdbff;
    }
}
