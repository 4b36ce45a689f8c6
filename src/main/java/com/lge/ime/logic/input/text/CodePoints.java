/*
 * Converts between strings and Unicode code points. toCodePoints sizes an array by counting the
 * code points in the range, then writeCodePoints fills it by stepping one code point at a time, so
 * a surrogate pair becomes one value. toSortedCodePoints sorts that array so callers can search it
 * with binary search.
 */
package com.lge.ime.logic.input.text;

import java.util.Arrays;

/**
 * Utility for working with code points.
 */
public final class CodePoints {

    public static String codePointToString(int codePoint) {
        // A BMP code point is cast straight to one char; a supplementary one, e.g. U+1F600,
        // becomes a two-char surrogate pair via toChars.
        return Character.charCount(codePoint) == 1 ? String.valueOf((char) codePoint) :
                new String(Character.toChars(codePoint));
    }

    private static final int[] EMPTY_CODE_POINTS = {};

    public static int[] toCodePoints(CharSequence charSequence) {
        return toCodePoints(charSequence, 0, charSequence.length());
    }

    public static int[] toCodePoints(CharSequence charSequence, int startIndex, int endIndex) {
        // Tests the whole sequence, not the range; an empty range in a non-empty sequence still
        // yields a new zero-length array.
        if (charSequence.length() <= 0) {
            return EMPTY_CODE_POINTS;
        }
        int[] codePoints = new int[Character.codePointCount(charSequence, startIndex, endIndex)];
        writeCodePoints(codePoints, charSequence, startIndex, endIndex, false /* lowerCase */);
        return codePoints;
    }

    public static int writeCodePoints(int[] codePoints, CharSequence charSequence,
                                      int startIndex, int endIndex, boolean lowerCase) {
        int count = 0;
        // count grows by one per code point while i moves one or two chars; the array must hold at
        // least codePointCount entries for the range.
        for (int i = startIndex; i < endIndex; count++) {
            int codePoint = Character.codePointAt(charSequence, i);
            if (lowerCase) {
                codePoint = Character.toLowerCase(codePoint);
            }
            codePoints[count] = codePoint;
            i = Character.offsetByCodePoints(charSequence, i, 1);
        }
        return count;
    }

    public static int[] toSortedCodePoints(String s) {
        int[] codePoints = toCodePoints(s);
        Arrays.sort(codePoints);
        return codePoints;
    }
}
