/*
 * Classifies a mobile country code against per-country patterns. Each constant holds a pattern of
 * three-digit codes and inclusive ranges joined by commas. matches pads the code to three digits,
 * then the pattern is split and tested recursively. getMccFromConfiguration supplies a code from
 * the current resource configuration in the same three-digit form, so its result can go straight
 * to matches.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Mobile country code patterns: single codes and ranges ("310-316"), separated by ','.
 */
public enum MccConstants {

    /**
     * 234,235
     */
    GREAT_BRETAIN("234,235"),
    /**
     * 294
     */
    MACEDONIA("294"),
    /**
     * 310-316
     */
    USA("310-316"),
    /**
     * 450
     */
    KOREA("450"),
    /**
     * 460
     */
    CHINA("460"),
    /**
     * 466
     */
    TAIWAN("466"),
    /**
     * 454,455
     */
    HONGKONG("454,455"),
    /**
     * 415-420,422-424,426-427,430-432,603,605
     */
    ARAB("415-420,422-424,426-427,430-432,603,605"),
    /**
     * 425
     */
    ISRAEL("425");

    private static final String TAG = "MccConstants";
    private String mPattern;

    private MccConstants(String pattern) {
        this.mPattern = pattern;
    }

    public final String getPattern() {
        return mPattern;
    }

    public boolean matches(String mcc) {
        return matches(getPattern(), mcc);
    }

    /**
     * Formats configuration.mcc with zero padding, e.g. 5 becomes "005". A null context or
     * configuration yields "000". A value above 999 yields more than three digits, which matches
     * then rejects.
     */
    public static String getMccFromConfiguration(Context context) {
        if (context == null) {
            return "000";
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            return String.format(Locale.ENGLISH, "%03d", Integer.valueOf(configuration.mcc));
        }

        return "000";
    }

    /**
     * Returns false for an empty pattern or code and for a code longer than three digits. Shorter
     * codes are left-padded with zeros, so "7" is tested as "007".
     */
    public static boolean matches(String pattern, String mcc) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }

        if (TextUtils.isEmpty(mcc)) {
            return false;
        }

        String tmpMcc = mcc;
        switch (tmpMcc.length()) {
            case 1:
                // Pad a single-digit mcc to three digits.
                tmpMcc = "00" + tmpMcc;
                break;

            case 2:
                // Pad a two-digit mcc to three digits.
                tmpMcc = "0" + tmpMcc;
                break;

            case 3:
                break;

            default:
                return false;
        }

        return matchesPattern(pattern, tmpMcc);
    }

    /**
     * Splits at the first comma and recurses on each side, so "415-420,422-424,603" tests
     * "415-420" and then "422-424,603". A comma before index 3 makes the pattern invalid. Without
     * a comma, the piece is either an exact three-digit code or a range whose hyphen sits at index
     * 3, and any other hyphen position returns false.
     */
    private static boolean matchesPattern(String pattern, String mcc) {
        int cp = pattern.indexOf(',');
        if (cp >= 3) {
            // more than 1 pattern is separated by ','
            String subPattern1 = pattern.substring(0, cp);
            String subPattern2 = pattern.substring(cp + 1);

            // if mcc is matched either subPattern1 or subPattern2, result is OK, then true returns.
            if (matchesPattern(subPattern1, mcc) || matchesPattern(subPattern2, mcc)) {
                return true;
            }
        } else {
            if (cp >= 0) {
                Log.e(TAG, "failure : invalid pattern - %s");
                return false;
            }

            cp = pattern.indexOf('-');
            if (cp < 0) {
                // single pattern is like "415"
                if (pattern.equals(mcc)) {
                    return true;
                }
            } else if (cp == 3) {
                // ranged pattern is like "310-316"
                return matchesHyphenPattern(pattern, mcc);
            } else {
                Log.e(TAG, "failure : invalid pattern - %s");
                return false;
            }
        }
        return false;
    }

    /**
     * Takes the three digits before the hyphen and everything after it as inclusive bounds, e.g.
     * "310-316" with "314" gives 310 <= 314 <= 316 and returns true. A non-numeric part throws, is
     * caught, and returns false.
     */
    private static boolean matchesHyphenPattern(String pattern, String mcc) {
        String min;
        String max;
        int minInt;
        int maxInt;
        int mccInt;
        try {
            min = pattern.substring(0, 3);
            max = pattern.substring(4);
            minInt = Integer.parseInt(min);
            maxInt = Integer.parseInt(max);
            mccInt = Integer.parseInt(mcc);
        } catch (Exception e) {
            Log.e(TAG, "failure : invalid arguments - pattern:" + pattern + ", mccCode:" + mcc);
            return false;
        }

        return minInt <= mccInt && mccInt <= maxInt;
    }
}
