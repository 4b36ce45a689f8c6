/*
 * Answers device feature questions for the keyboard. Each answer is read once from app resources
 * or system services and cached in a Boolean field, where null means not yet computed. One
 * instance is kept per application context and is rebuilt when a different application context is
 * passed in. Construction captures the screen size in inches from the display metrics. String
 * feature resources hold either "true", "false" or a display condition such as
 * "diagonal:over_6inch", which is tested against those cached sizes.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

public class FeatureFlags {
    /**
     * Shared across callers. It is replaced rather than updated when the application context
     * changes, which also drops every cached flag.
     */
    private static FeatureFlags instance;

    private final Context context;
    /**
     * Each Boolean field stays null until its getter first runs, then holds the result for the
     * life of the instance.
     */
    private Boolean onehandKeyboard;
    private Boolean splitKeyboard;
    private Boolean splitKeyboardMenu;
    private Boolean extendKeyboard;
    private Boolean tablet;
    private Boolean supportsVibration;
    private Boolean keyboardGuidePopup;
    private Boolean settingGuidePopup;
    private Boolean longDisplay;
    private Boolean landscapeMarginKeyboard;
    /**
     * Physical sizes in inches, set by initDisplayMetrics. All four stay 0 when metrics were
     * unavailable.
     */
    private float screenWidthInches;
    private float screenHeightInches;
    private float diagonalInches;
    private float aspectRatio;


    /**
     * Sizes reflect the display DisplayInfo reports at this moment and are not recomputed.
     */
    private FeatureFlags(Context context) {
        this.context = context;
        initDisplayMetrics();
    }

    /**
     * Returns null for a null context. The application context is compared by identity, so any
     * activity or service of the same app reuses the one instance.
     */
    public static FeatureFlags getInstance(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            instance = new FeatureFlags(applicationContext);
        } else if (instance.getContext() != applicationContext) {
            instance = new FeatureFlags(applicationContext);
        }
        return instance;
    }

    /**
     * Converts a size with a unit suffix to inches: "6inch" gives 6, "15cm" gives 15/2.54 ≈ 5.91
     * and "70mm" gives 70/25.4 ≈ 2.76. An unknown unit or a number that fails to parse yields 0.
     */
    private float parseSize(String text) {
        if (DebugAssert.checkEmpty(text)) {
            return 0;
        }
        float divider = 1;
        String numberStr = null;
        if (text.endsWith("inch")) {
            numberStr = text.substring(0, text.length() - 4);
        } else if (text.endsWith("cm")) {
            numberStr = text.substring(0, text.length() - 2);
            divider = 2.54f;
        } else if (text.endsWith("mm")) {
            numberStr = text.substring(0, text.length() - 2);
            divider = 25.4f;
        }

        if (DebugAssert.checkEmpty(numberStr)) {
            return 0;
        }
        float result = 0;
        try {
            result = Float.parseFloat(numberStr) / divider;
        } catch (NumberFormatException e) {
            DebugAssert.reportIllegalArgument();
        }
        return result;
    }

    /**
     * Parses "metric:over_size" or "metric:under_size". For "short_side:under_70mm", the value is
     * the smaller of width and height in inches, the limit is about 2.76, and the result is true
     * when the short side is below that limit. Comparisons are strict, so an exact match is false.
     * An unrecognised metric prefix returns false.
     */
    private boolean parseDisplayCondition(String text) {
        if (DebugAssert.checkEmpty(text)) {
            return false;
        }

        float value = 0;
        String text2 = null;
        if (text.startsWith("diagonal:")) {
            text2 = text.substring(9);
            value = diagonalInches;
        } else if (text.startsWith("long_side:")) {
            text2 = text.substring(10);
            value = Math.max(screenWidthInches, screenHeightInches);
        } else if (text.startsWith("short_side:")) {
            text2 = text.substring(11);
            value = Math.min(screenWidthInches, screenHeightInches);
        }

        if (DebugAssert.checkEmpty(text2)) {
            return false;
        }

        boolean large = true;
        if (text2.startsWith("over_")) {
            text2 = text2.substring(5);
            large = true;
        } else if (text2.startsWith("under_")) {
            text2 = text2.substring(6);
            large = false;
        } else {
            text2 = null;
        }

        float condition = parseSize(text2);

        if (large) {
            return value > condition;
        } else {
            return value < condition;
        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * False when the context is null, or when the vibrator service is unavailable or reports no
     * hardware.
     */
    private boolean hasVibrator() {
        if (context == null) {
            return false;
        }

        boolean result = false;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            result = true;
        }
        return result;
    }

    /**
     * Reads a framework boolean by raw id and returns its negation, so a true resource turns
     * vibration feedback off. Missing system resources give true. A resource that is not found
     * also gives true, because result is set to false before the negation.
     */
    private boolean isSystemVibrationEnabled() {
        boolean result = true;
        Resources resources = Resources.getSystem();
        if (DebugAssert.checkNull(resources)) {
            return result;
        }

        try {
            result = resources.getBoolean(33947801);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return !result;
    }

    /**
     * Divides real pixel counts by dpi on each axis. For example, 1080x2340 at 400 dpi gives 2.7 x
     * 5.85 inches, a diagonal of about 6.44 and an aspect ratio of 5.85/2.7 ≈ 2.17. The ratio is
     * always the longer side over the shorter, so it is at least 1. A zero dpi is rejected before
     * any division.
     */
    private boolean initDisplayMetrics() {
        DisplayInfo displayHolder = DisplayInfo.getInstance(context);
        DisplayMetrics metrics = null;
        if (displayHolder != null) {
            metrics = displayHolder.getRealMetrics();
        }

        if (metrics != null && metrics.xdpi != 0 && metrics.ydpi != 0) {
            screenWidthInches = metrics.widthPixels / metrics.xdpi;
            screenHeightInches = metrics.heightPixels / metrics.ydpi;
            diagonalInches = (float) Math
                    .sqrt(screenWidthInches * screenWidthInches + screenHeightInches
                            * screenHeightInches);

            if (screenHeightInches != 0 && screenHeightInches != 0) {
                if (screenHeightInches > screenWidthInches) {
                    aspectRatio = (screenHeightInches / screenWidthInches);
                } else {
                    aspectRatio = (screenWidthInches / screenHeightInches);
                }
            }
            return true;
        } else {
            DebugAssert.reportNullPointer();
        }
        return false;
    }

    /**
     * On a tablet the method returns before the resource is read, so the cache field stays null
     * there.
     */
    public boolean isOneHandKeyboard() {
        if (isTablet()) {
            return false;
        }

        if (onehandKeyboard == null) {
            onehandKeyboard = parseFeatureFlag(context
                    .getString(R.string.ime_feature_onehand_keyboard));
        }

        return onehandKeyboard;
    }

    public boolean isSplitKeyboard() {
        if (splitKeyboard == null) {
            splitKeyboard = parseFeatureFlag(context
                    .getString(R.string.ime_feature_split_keyboard));
        }

        return splitKeyboard;
    }

    public boolean isSplitKeyboardMenu() {
        if (splitKeyboardMenu == null) {
            splitKeyboardMenu = parseFeatureFlag(context
                    .getString(R.string.ime_feature_split_keyboard_menu));
        }

        return splitKeyboardMenu;
    }

    /**
     * When the context or resources are missing, the field stays null and the method returns
     * false. The lookup is then tried again on the next call.
     */
    public boolean isTablet() {
        if (tablet == null) {
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    tablet = resources.getBoolean(R.bool.ime_feature_support_tablet);
                }
            }
        }
        return tablet != null && tablet;
    }

    /**
     * Requires both the system setting and vibrator hardware. The hardware check is skipped when
     * the setting already disallows vibration.
     */
    public boolean supportsVibrationFeedback() {
        if (supportsVibration == null) {
            supportsVibration = isSystemVibrationEnabled() && hasVibrator();
        }
        return supportsVibration;
    }

    public boolean isKeyboardGuidePopup() {
        if (keyboardGuidePopup == null) {
            keyboardGuidePopup = getBooleanResource(R.bool.ime_feature_personalization_use_keyboard_guide_popup);
        }
        return keyboardGuidePopup;
    }

    public boolean isSettingGuidePopup() {
        if (settingGuidePopup == null) {
            settingGuidePopup = getBooleanResource(R.bool.ime_feature_personalization_use_setting_guide_popup);
        }
        return settingGuidePopup;
    }

    /**
     * An exact lowercase "true" or "false" is taken as the literal answer. Any other text goes to
     * the display-condition parser, which returns false when it cannot match.
     */
    private boolean parseFeatureFlag(String text) {
        if ("true".equals(text)) {
            return true;
        }
        if ("false".equals(text)) {
            return false;
        }
        return parseDisplayCondition(text);
    }

    public boolean isExtendKeyboard() {
        if (extendKeyboard == null) {
            extendKeyboard = parseFeatureFlag(context
                    .getString(R.string.ime_feature_extend_keyboard));
        }

        return extendKeyboard;
    }

    public boolean isLandscapeMarginKeyboard() {
        if (isTablet()) {
            return false;
        }

        if (landscapeMarginKeyboard == null) {
            landscapeMarginKeyboard = parseFeatureFlag(context
                    .getString(R.string.ime_feature_landscape_margin_keyboard));
        }

        return landscapeMarginKeyboard;
    }

    /**
     * Non-positive ids and missing resources give false instead of reaching getBoolean.
     */
    private boolean getBooleanResource(int id) {
        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources) || id <= 0) {
            return false;
        }

        return resources.getBoolean(id);
    }

    /**
     * Compares the cached aspect ratio with a guide read from a string resource. With a guide of
     * 2.0, the 2.17 ratio from the example above counts as long. The ratio stays 0 when metrics
     * were unavailable, so that case reads as not long for any positive guide.
     */
    public boolean isLongDisplay() {
        if (context == null) {
            return false;
        }
        if (longDisplay == null) {
            String ratioStr = context.getString(R.string.ime_feature_long_display_ratio);
            float ratioGuide = Float.parseFloat(ratioStr);
            if (aspectRatio > ratioGuide) {
                longDisplay = true;
            } else {
                longDisplay = false;
            }
        }

        return longDisplay;
    }
}
