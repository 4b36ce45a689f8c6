/*
 * Chooses the keyboard's shape (floating, split, landscape margin, one-handed west or east, or
 * normal) and computes its bounds from preferences, feature flags, resources and the current
 * display. One instance per application context and input view is kept in a static field. The
 * constructor loads every setting into fields once and registers the instance as a Prefs listener;
 * after that, onValueChanged re-reads single fields as their keys change. getLayoutType feeds
 * calculateBounds, which starts from getKeyboardWidth and a height from KeyboardHeightManager,
 * then narrows or resizes them for the chosen shape. The toggle and set methods write both the
 * field and the preference, and some of them also ask the input view to refresh its visible
 * keyboard.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.annotation.SuppressLint;
import android.app.ActivityManagerEx;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.NavigationBarUtil;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.ToastHelper;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

/**
 * Decides the keyboard layout type and bounds from the current settings.
 */
public class KeyboardLayoutManager implements PrefListener {

    /**
     * Replaced by getInstance when it is called with another application context or input view,
     * and reset to null by clearInstance.
     */
    private static KeyboardLayoutManager instance = null;

    private final Context context;

    private final InputViewContext inputView;

    /**
     * Split is allowed only while this gesture flag is true (see isSplitAllowed); splitOn
     * separately records whether the user turned split on.
     */
    private boolean splitGesture = false;

    private boolean splitOn = false;

    private boolean extendRow = false;

    /**
     * Pixels from default_one_side_width_of_split_keyboard, or 43mm, converted with the horizontal
     * dpi; 0 when the split feature is off.
     */
    private int splitWidth;

    /**
     * Loaded in loadShrunkSize, but on a tablet calculateBounds overwrites the width and the
     * matching height with the scaled floating size. Later getShrunkWidth and getKeyboardHeight
     * calls then return the last floating bounds.
     */
    private int shrunkWidth;

    private int shrunkHeight;

    private int shrunkExtendedHeight;

    private boolean oneHandedGesture = false;

    // 0: off, 16: west (left), 32: east (right)
    private int oneHandStatus = 0;

    /**
     * Pixels from default_landscape_margin_amount, or 11.8mm, across the horizontal dpi; 0 without
     * the landscape margin feature.
     */
    private boolean landscapeMarginOn;

    private int landscapeMarginAmount;

    /**
     * Null when the class cannot be loaded or the context is null; isInMultiWindow then reports
     * false and moveToDisplay does nothing.
     */
    private ActivityManagerEx activityManager;

    private final KeyboardHeightManager sizeCalculator;

    private boolean tabletMode = false;

    /**
     * Floating is stored per orientation. On a tablet toggleFloatingMode keeps both flags equal;
     * on a phone only the current orientation's flag changes.
     */
    private boolean floatingPortrait;

    private boolean floatingLandscape;

    private boolean fullHandwriting = false;

    private boolean screenText = false;

    // 1 when the full handwriting type is selected
    private int handwritingType;

    private boolean miniViewMode = false;

    /**
     * Fraction from tablet_floating_ratio that calculateBounds multiplies tablet floating width
     * and height by. It stays 0 if resources were unavailable at load time.
     */
    private float floatingRatio;

    /**
     * While true, a phone may float only in multi-window mode (see isKeyboardDisplayable).
     */
    private boolean floatingLimited = true;

    @SuppressLint("ServiceCast")
    private KeyboardLayoutManager(Context appContext, InputViewContext inputView) {
        context = appContext;
        this.inputView = inputView;
        sizeCalculator = KeyboardHeightManager.getInstance(appContext, inputView);
        FeatureFlags featureFlags = FeatureFlags.getInstance(context);
        // If FeatureFlags is missing the constructor returns here, so every setting keeps its
        // field default and the instance is never registered as a Prefs listener.
        if (DebugAssert.checkNull(featureFlags)) {
            return;
        }
        tabletMode = featureFlags.isTablet();
        if (!DebugAssert.checkNull(context)) {
            // The cast sits in a try because resolving the class can throw NoClassDefFoundError.
            // The field is then left null rather than failing construction.
            try {
                activityManager = (ActivityManagerEx) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
            } catch (NoClassDefFoundError e) {
                // ActivityManagerEx is not available on this platform
                activityManager = null;
            }
        }
        loadShrunkSize();
        loadSplitSettings(featureFlags);
        loadExtendRowSettings(featureFlags);
        loadOneHandedSettings(featureFlags);
        loadLandscapeMargin(featureFlags);
        loadHandwritingSettings();
        loadFloatingSettings();
        miniViewMode = Prefs.getBoolean(context, "boolean_mini_view_mode", false);
        // Registered only after all fields are loaded, so later preference changes update fields
        // that already hold their initial values.
        Prefs.addListener(this);
    }

    /**
     * Returns the shared instance, creating a new one when the application context or the input
     * view changed.
     * 
     * If a parameter is null, this method returns null.
     * 
     * @param context
     *            Context
     * @param inputView
     *            Input view the layout is calculated for
     * @return KeyboardLayoutManager instance
     */
    public static KeyboardLayoutManager getInstance(Context context, InputViewContext inputView) {
        if (DebugAssert.checkNull(context) || DebugAssert.checkNull(inputView)) {
            return null;
        }

        // The check compares by reference against the application context, so any context from the
        // same app reuses the instance. A different input view object rebuilds it, which reloads
        // every setting.
        Context applicationContext = context.getApplicationContext();
        if (instance == null //
                || instance.context != applicationContext //
                || instance.inputView != inputView) {
            instance = new KeyboardLayoutManager(applicationContext, inputView);
        }
        return instance;
    }

    private void loadLandscapeMargin(FeatureFlags featureFlags) {
        if (featureFlags.isLandscapeMarginKeyboard()) {
            landscapeMarginOn = Prefs.getBooleanResource(context,
                    "boolean_keyboard_landscape_margin",
                    R.bool.ime_feature_landscape_margin_default_on);
            landscapeMarginAmount = getDimensionPixels(R.string.default_landscape_margin_amount,
                    "11.8mm", true);
        } else {
            landscapeMarginOn = false;
            landscapeMarginAmount = 0;
        }
    }

    private void loadOneHandedSettings(FeatureFlags featureFlags) {
        if (featureFlags.isOneHandKeyboard()) {
            oneHandedGesture = Prefs.getBooleanResource(context,
                    "boolean_one_handed_gesture", R.bool.pref_defval_one_handed_gesture);
            // When nothing is stored the status defaults to 32 (east), so once the one-handed
            // conditions are met the east layout is chosen.
            oneHandStatus = Prefs.getInt(context,
                    "integer_one_hand_keyboard_status",
                    32);
        } else {
            oneHandedGesture = false;
            oneHandStatus = 0;
        }
    }

    private void loadSplitSettings(FeatureFlags featureFlags) {
        if (featureFlags.isSplitKeyboard()) {
            splitGesture = Prefs.getBooleanResource(context,
                    "boolean_split_keyboard_gesture_from_ui_6_1",
                    R.bool.pref_defval_split_keyboard_gesture);
            splitOn = Prefs.getBoolean(context, "boolean_split_keyboard_status", false);
            splitWidth = getDimensionPixels(R.string.default_one_side_width_of_split_keyboard,
                    "43mm", true);
        } else {
            splitGesture = false;
            splitOn = false;
            splitWidth = 0;
        }
    }

    private KeyboardShape getOneHandedLayoutType(InputMode mode) {
        // The status takes effect only when one-handed use is available and the device is not a
        // dual screen. Any other status, such as 0, falls through to Normal.
        if (isOneHandedAvailable(mode) && !DisplayUtil.isDualScreen(context)) {
            if (oneHandStatus == 16) {
                return KeyboardShape.OnehandWest;
            }
            if (oneHandStatus == 32) {
                return KeyboardShape.OnehandEast;
            }
        }
        return KeyboardShape.Normal;
    }

    private boolean isFullKeyboardLayout(InputMode mode) {
        // Full keyboard modes minus handwriting, emoji and two content modes. A null mode counts
        // as not full, which rules out split for it.
        return mode != null && mode.isFullKeyboard() && mode != InputMode.HANDWRITING
                && mode != InputMode.EMOJI && mode != InputMode.CONTENT_MY_AVATAR
                && mode != InputMode.CONTENT_MY_ANIMOJI;
    }

    private void loadFloatingSettings() {
        floatingPortrait = Prefs.getBoolean(context, "boolean_floating_mode_portrait", false);
        floatingLandscape = Prefs.getBoolean(context, "boolean_floating_mode_landscape", false);
        // floatingLimited and floatingRatio keep their field defaults (true and 0) when resources
        // are unavailable.
        Resources resources = (context != null) ? context.getResources() : null;
        if (resources != null) {
            floatingLimited = resources
                    .getBoolean(R.bool.ime_feature_floating_limitation);
            floatingRatio = resources.getFraction(R.fraction.tablet_floating_ratio, 1, 1);
        }
    }

    private void loadHandwritingSettings() {
        Resources resources = (context != null) ? context.getResources() : null;
        if (resources != null) {
            screenText = resources.getBoolean(R.bool.ime_feature_screen_text);
            // Screen text takes precedence: fullHandwriting is read from resources only when
            // screen text is off, so at most one of the two is true.
            if (!screenText) {
                fullHandwriting = resources.getBoolean(R.bool.ime_feature_full_handwriting);
            }
            int defValue = 0;
            // defValue stays 0 if the integer resource is missing. When neither feature is on, the
            // stored type is ignored and handwritingType is forced to 0.
            if (fullHandwriting || screenText) {
                try {
                    defValue = resources.getInteger(R.integer.pref_defval_current_handwriting_type);
                } catch (Resources.NotFoundException e) {
                    // keep 0 as the default
                }
                handwritingType =
                        Prefs.getInt(context, "integer_current_handwriting_type", defValue);
            } else {
                handwritingType = 0;
            }
        }
    }

    public int getShrunkWidth() {
        return shrunkWidth;
    }

    /**
     * Widths are converted with xdpi and heights with ydpi. Each size falls back to its millimetre
     * default when the resource string is empty, and becomes 0 when display metrics are
     * unavailable.
     */
    public void loadShrunkSize() {
        shrunkWidth =
                getDimensionPixels(R.string.default_width_of_shrunk_keyboard, "50mm", true);
        shrunkHeight =
                getDimensionPixels(R.string.default_height_of_shrunk_keyboard, "37mm", false);
        shrunkExtendedHeight =
                getDimensionPixels(R.string.default_height_of_shrunk_keyboard_extended, "41.5mm",
                        false);
    }

    public boolean isExtendRowEnabled() {
        // With the preference off the answer is false without consulting the display.
        if (!extendRow) {
            return extendRow;
        }

        FeatureFlags flags = FeatureFlags.getInstance(context);
        // On a long display that is not a foldable, extra rows apply only outside landscape, and a
        // missing DisplayInfo counts as not landscape. Other devices use the preference as is.
        if (flags != null && flags.isLongDisplay() && !DisplayUtil.isFoldDevice(context)) {
            DisplayInfo info = DisplayInfo.getInstance(context);
            return (info == null || info.getOrientation() != Configuration.ORIENTATION_LANDSCAPE);
        }
        return extendRow;
    }

    public boolean isFloatingMode() {
        boolean isFloatingMode = false;
        // A tablet floats if either orientation flag is set. A phone uses its current
        // orientation's flag, and an undefined orientation reads the landscape flag.
        if (tabletMode) {
            isFloatingMode = floatingPortrait || floatingLandscape;
        } else {
            DisplayInfo displayInfo = DisplayInfo.getInstance(context);
            int orientation = displayInfo != null ? displayInfo.getOrientation() : Configuration.ORIENTATION_UNDEFINED;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFloatingMode = floatingPortrait;
            } else {
                isFloatingMode = floatingLandscape;
            }
        }
        // Even with the flag on, floating is reported only when isKeyboardDisplayable agrees. That
        // excludes foldables, dual screens and editors with a height-change private option.
        return !isKeyboardDisplayable(context) ? false : isFloatingMode;
    }

    /**
     * The keys may be made see-through under the extended word list, except on a floating
     * keyboard, whose frame the list does not cover.
     */
    public boolean allowsTransparency() {
        return !isFloatingMode();
    }

    /**
     * Portrait unless the display reports landscape; a missing DisplayInfo counts as portrait.
     */
    public boolean isPortraitLayout() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        return displayInfo == null
                || displayInfo.getOrientation() != Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFullHandwritingEnabled() {
        // Requires handwriting type 1, so switching the type to 0 disables full handwriting even
        // when the feature is present.
        return fullHandwriting
                && !isFloatingMode()
                && !DisplayUtil.isCoverClosed(context)
                && (handwritingType == 1);
    }

    public boolean isPrivateOptionSet() {
        // A height-change private option on the current editor blocks split layouts and floating
        // (see isSplitLayoutActive and isKeyboardDisplayable).
        EditorInfo editorInfo = inputView != null
                ? inputView.getEditorInfo()
                : null;
        if (editorInfo != null) {
            PrivateImeOptions privateOption =
                    PrivateImeOptions.fromOptions(editorInfo.privateImeOptions);
            return privateOption != null && privateOption.hasHeightChange();
        }
        return false;
    }

    public boolean isLandscapeMarginActive() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int orientation = displayInfo != null?
                displayInfo.getOrientation()
                : Configuration.ORIENTATION_UNDEFINED;
        // Foldables and full screen mode never get the margin, whatever the orientation or
        // preference.
        if (DisplayUtil.isFoldDevice(context) || DisplayUtil.isFullScreenMode(context)) {
            return false;
        } else {
            return orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeMarginOn;
        }
    }

    public boolean isInMultiWindow() {
        return activityManager != null ? activityManager.inMultiWindowMode() : false;
    }

    public boolean isScreenTextMode() {
        return screenText && !isFloatingMode() && !DisplayUtil.isCoverClosed(context)
                && handwritingType == 1;
    }

    public void toggleFloatingMode() {
        // On a tablet both orientation flags flip together and split is switched off.
        // setSplitKeyboard(false) only writes and refreshes if split was on.
        if (tabletMode) {
            floatingPortrait = !floatingPortrait;
            floatingLandscape = floatingPortrait;
            Prefs.putBoolean(context, "boolean_floating_mode_portrait", floatingPortrait);
            Prefs.putBoolean(context, "boolean_floating_mode_landscape", floatingLandscape);
            setSplitKeyboard(false);
        } else {
            DisplayInfo displayInfo = DisplayInfo.getInstance(context);
            int orientation = displayInfo != null ? displayInfo.getOrientation() : Configuration.ORIENTATION_UNDEFINED;
            // A phone flips only the current orientation's flag; an undefined orientation changes
            // nothing.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                floatingPortrait = !floatingPortrait;
                Prefs.putBoolean(context, "boolean_floating_mode_portrait", floatingPortrait);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                floatingLandscape = !floatingLandscape;
                Prefs.putBoolean(context, "boolean_floating_mode_landscape", floatingLandscape);
            }
        }
    }

    public void toggleHandwritingType() {
        // Any value other than 0, including one read from preferences, becomes 0.
        if (handwritingType == 0) {
            handwritingType = 1;
        } else {
            handwritingType = 0;
        }
        Prefs.putString(context, "integer_current_handwriting_type",
                Integer.toString(handwritingType));
    }

    public int getKeyboardHeight() {
        // A floating height may be cut to fit the visible frame (see getAdjustedHeight); otherwise
        // it is the shrunk height for the current extend-row state. Example: shrunkHeight 370,
        // shrunkExtendedHeight 415, extra rows on and not floating gives 415.
        return isFloatingMode() ? getAdjustedHeight(isExtendRowEnabled()) : isExtendRowEnabled()
                ? shrunkExtendedHeight : shrunkHeight;
    }

    /**
     * The next getInstance call builds a fresh instance and reloads all settings.
     */
    public static void clearInstance() {
        instance = null;
    }

    public boolean isSplitAllowed(InputMode mode) {
        // Touch exploration blocks split entirely. Otherwise split needs a full keyboard mode, the
        // gesture preference on, and either a tablet or landscape orientation.
        if (mode == null || AccessibilityUtil.isTouchExplorationActive()) {
            return false;
        }
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int orientation = displayInfo != null?
                displayInfo.getOrientation()
                : Configuration.ORIENTATION_UNDEFINED;
        return isFullKeyboardLayout(mode)
                && (tabletMode || orientation == Configuration.ORIENTATION_LANDSCAPE)
                && splitGesture;
    }

    public boolean isOneHandedAvailable(InputMode mode) {
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int orientation = displayInfo != null?
                displayInfo.getOrientation()
                : Configuration.ORIENTATION_UNDEFINED;
        // One-handed layouts are phone-only and portrait-only, and are off in mini view,
        // handwriting and floating.
        return !tabletMode
                && !miniViewMode
                && mode != InputMode.HANDWRITING
                && !isFloatingMode()
                && orientation == Configuration.ORIENTATION_PORTRAIT
                && oneHandedGesture;
    }

    public boolean setSplitKeyboard(boolean isSplitKeyboard) {
        // An unchanged state returns false without writing preferences or refreshing. Otherwise
        // the method persists the value first, then updates the field and refreshes the keyboard.
        if (isSplitKeyboard == splitOn) {
            return false;
        }
        Prefs.putBoolean(context, "boolean_split_keyboard_status", isSplitKeyboard);
        splitOn = isSplitKeyboard;
        if (!DebugAssert.checkNull(inputView)) {
            inputView.refreshVisibleKeyboard();
        }

        return true;
    }

    private void loadExtendRowSettings(FeatureFlags featureFlags) {
        if (featureFlags.isExtendKeyboard()) {
            extendRow = Prefs.getBooleanResource(context, "boolean_extend_row_keyboard",
                    R.bool.pref_defval_extend_row_keyboard);
        } else {
            extendRow = false;
        }
    }

    public int getSplitWidth() {
        return splitWidth;
    }

    private int getDimensionPixels(int id, String defaultDimension, boolean horizontal) {
        // With the cover folded, metrics come from the current display into a fresh
        // DisplayMetrics. Otherwise the DisplayInfo metrics are used, and missing metrics yield 0.
        DisplayMetrics dm = new DisplayMetrics();
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);

        if (displayInfo != null && displayInfo.isCoverFolded()) {
            displayInfo.getCurrentDisplay().getMetrics(dm);
        } else {
            dm = displayInfo != null?
                    displayInfo.getMetrics()
                    : null;
            if (dm == null) {
                return 0;
            }
        }

        Resources res = displayInfo != null?
                displayInfo.getResources()
                : null;
        String value = res != null?
                res.getString(id)
                : null;
        // A missing or empty resource string falls back to the millimetre default, such as "43mm",
        // which ScreenSize.toPixels converts with the chosen dpi.
        if (TextUtils.isEmpty(value)) {
            value = defaultDimension;
        }
        return ScreenSize.toPixels(horizontal ? dm.xdpi : dm.ydpi, value);
    }

    public void setOneHandStatus(int oneHandStatus) {
        // Only 0, 16 and 32 are accepted; any other value is reported and ignored.
        if (oneHandStatus == 0
                || oneHandStatus == 16
                || oneHandStatus == 32) {
            // valid status
        } else {
            DebugAssert.reportIllegalArgument();
            return;
        }

        // An unchanged status, or a null input view, leaves preferences untouched and skips the
        // refresh.
        if (this.oneHandStatus != oneHandStatus && !DebugAssert.checkNull(inputView)) {
            Prefs.putInt(context, "integer_one_hand_keyboard_status", oneHandStatus);
            this.oneHandStatus = oneHandStatus;
            inputView.refreshVisibleKeyboard();
        }
    }

    public boolean isSplitLayoutActive(InputMode mode) {
        if (context == null) {
            return false;
        }
        if (isPrivateOptionSet()) {
            return false;
        }
        // Java binds && tighter than ||, so this reads as (dual screen, not compact and full
        // keyboard mode) or (split allowed and switched on). A dual screen device therefore splits
        // full keyboards regardless of the split preference.
        return DisplayUtil.isDualScreen(context) && !ImeFeatures.isCompactMode(context)
                && isFullKeyboardLayout(mode) || isSplitAllowed(mode) && splitOn;
    }

    public int getKeyboardWidth() {
        int retVal = 0;
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        DisplayMetrics metrics = displayInfo != null?
                displayInfo.getMetrics()
                : null;
        if (metrics == null) {
            return retVal;
        }

        boolean isDualScreen = DisplayUtil.isDualScreen(context);
        boolean isFoldDevice = DisplayUtil.isFoldDevice(context);
        boolean isPortrait = displayInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT;

        // A dual screen uses the default display's width minus one pixel. Example: widthPixels
        // 1080 gives 1079.
        if (isDualScreen) {
            Display display = DisplayUtil.getDefaultDisplay(context);
            if (display != null) {
                display.getMetrics(metrics);
            } else {
                return retVal;
            }
            retVal = metrics.widthPixels - 1;
        } else if (isFoldDevice) {
            Display display = DisplayUtil.getDefaultDisplay(context);
            if (display != null) {
                display.getMetrics(metrics);
            } else {
                return retVal;
            }
            // navigation mode 2: the navigation bar height is not added
            boolean isFullGesture =
                    NavigationBarUtil.getNavigationMode(context) == 2;
            // A foldable uses the longer display side minus one, plus the navigation bar height
            // unless full gesture navigation is on. Example: 2480 by 1080 with a 132 pixel bar
            // gives 2479 + 132 = 2611.
            int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels) - 1;
            if (!isFullGesture) {
                screenWidth += NavigationBarUtil.getNavigationBarHeight(context);
            }
            retVal = screenWidth;
        } else {
            // Other devices take the shorter side in portrait and the longer side otherwise, so
            // the result follows orientation whichever order the metrics report.
            if (isPortrait) {
                retVal = Math.min(metrics.widthPixels, metrics.heightPixels);
            } else {
                retVal = Math.max(metrics.widthPixels, metrics.heightPixels);
            }
        }
        return retVal;
    }

    public int getLandscapeMarginAmount() {
        return landscapeMarginAmount;
    }

    public void setHandwritingType(boolean isFullLandscape) {
        // Reads the stored type with 1 as the default for full landscape and 0 otherwise. A stored
        // value always wins over the argument.
        handwritingType = Prefs.getInt(context, "integer_current_handwriting_type",
                isFullLandscape ? 1 : 0);
    }

    public int getRemainingWidth() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int orientation = displayInfo != null ? displayInfo.getOrientation() : Configuration.ORIENTATION_UNDEFINED;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // The standard height minus the current shrunk or floating height, never negative.
        // Example: standard 800 and shrunk 370 give 430; a shrunk height above the standard gives
        // 0.
        int stdKeyboardHeight = sizeCalculator.getKeyboardHeight(isPortrait, isExtendRowEnabled());
        return Math.max(0, stdKeyboardHeight - getKeyboardHeight());
    }

    /**
     * Returns the layout type for the mode, checked in this order: floating, split, landscape
     * margin and one-handed.
     * 
     * @param mode input mode
     * @return layout type
     */
    public KeyboardShape getLayoutType(InputMode mode) {
        // Floating wins over split even when both are on. Number keyboards skip the landscape
        // margin and get Normal directly, without reaching the one-handed check.
        if (isFloatingMode()) {
            return KeyboardShape.Floating;
        } else if (isSplitLayoutActive(mode)) {
            return KeyboardShape.Split;
        } else if (isLandscapeMarginActive()) {
            return mode.isNumberKeyboard() ? KeyboardShape.Normal
                    : KeyboardShape.LandscapeMargin;
        }
        return getOneHandedLayoutType(mode);
    }

    private int getAdjustedHeight(boolean extendRow) {
        // Only when floating, the height is reduced by however much the handle, keyboard and
        // candidate view exceed the space between the visible frame's top and the navigation bar.
        // Example: screen 2340, top 80 and bar 130 leave 2130, so handle 40 + height 370 +
        // candidates 120 = 530 fits and 370 is kept; with only 500 available, 30 is cut, giving
        // 340.
        int height = extendRow ? shrunkExtendedHeight : shrunkHeight;
        if (isFloatingMode() && inputView != null) {
            Rect r = inputView.getVisibleDisplayFrame();
            DisplayInfo displayInfo = DisplayInfo.getInstance(context);
            DisplayMetrics metrics = displayInfo != null?
                    displayInfo.getMetrics()
                    : null;
            if (metrics != null) {
                int availableHeight = metrics.heightPixels - r.top -
                        NavigationBarUtil.getNavigationBarSize(context);
                int handleHeight =
                        displayInfo.getDimensionPixelSize(R.dimen.moving_handle_height, 0);
                int requiredHeight = handleHeight + height
                        + ImeFeatures.getCandidateViewHeight(context);
                if (availableHeight < requiredHeight) {
                    height -= requiredHeight - availableHeight;
                }
            }
        }
        return height;
    }

    @Override
    public void onValueChanged(String key) {
        // Each branch re-reads just the changed key; unrecognised keys are ignored.
        if ("boolean_split_keyboard_gesture_from_ui_6_1".equals(key)) {
            splitGesture = Prefs.getBooleanResource(context,
                    "boolean_split_keyboard_gesture_from_ui_6_1",
                    R.bool.pref_defval_split_keyboard_gesture);
        } else if ("boolean_split_keyboard_status".equals(key)) {
            splitOn = Prefs.getBoolean(context, "boolean_split_keyboard_status", false);
        } else if ("boolean_extend_row_keyboard".equals(key)) {
            extendRow = Prefs.getBooleanResource(context, "boolean_extend_row_keyboard",
                    R.bool.pref_defval_extend_row_keyboard);
        } else if ("boolean_one_handed_gesture".equals(key)) {
            oneHandedGesture = Prefs.getBooleanResource(context, "boolean_one_handed_gesture",
                    R.bool.pref_defval_one_handed_gesture);
        } else if ("integer_one_hand_keyboard_status".equals(key)) {
            oneHandStatus = Prefs.getInt(context, "integer_one_hand_keyboard_status",
                    0);
        } else if ("boolean_keyboard_landscape_margin".equals(key)) {
            landscapeMarginOn = Prefs.getBooleanResource(context,
                    "boolean_keyboard_landscape_margin",
                    R.bool.ime_feature_landscape_margin_default_on);
        } else if ("integer_current_handwriting_type".equals(key)) {
            handwritingType = Prefs.getInt(context, "integer_current_handwriting_type",
                    0);
        } else if ("boolean_mini_view_mode".equals(key) && !DebugAssert.checkNull(inputView)) {
            miniViewMode = Prefs.getBoolean(context, "boolean_mini_view_mode", false);
            inputView.refreshVisibleKeyboard();
        }
    }

    /**
     * Calculates the keyboard bounds for the layout type of the input mode.
     * 
     * @param r receives the bounds
     * @param inputMode input mode
     * @param privateOption private IME options, may be null
     */
    public void calculateBounds(Rect r, InputMode inputMode, PrivateImeOptions privateOption) {
        calculateBounds(r, inputMode, privateOption, getLayoutType(inputMode));
    }

    /**
     * Note: 좌상단 (left나 top)의 값은 반드시 0으로 설정하고 반환한다.
     */
    public void calculateBounds(Rect r, InputMode mode, PrivateImeOptions privateOption,
                                KeyboardShape layoutType) {
        // A null context or rect, or a width of 0 or less, returns without touching r, so r keeps
        // whatever it held before.
        if (DebugAssert.checkNull(context) || DebugAssert.checkNull(r)) {
            return;
        }
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int orientation = displayInfo != null?
                displayInfo.getOrientation()
                : Configuration.ORIENTATION_UNDEFINED;
        boolean portrait =
                !DisplayUtil.isCoverClosed(context) && (orientation == Configuration.ORIENTATION_PORTRAIT);
        int width = getKeyboardWidth();
        if (width <= 0) {
            return;
        }
        boolean extendRow = isExtendRowEnabled();
        // Extra rows are dropped only for handwriting in screen text mode; full handwriting keeps
        // them.
        if (extendRow && !(mode == InputMode.HANDWRITING && isScreenTextMode())) {
            extendRow = true;
        } else {
            extendRow = false;
        }
        int height;
        // Height source, first match wins: the scaled handwriting height; then a private-option
        // height clamped between the orientation's minimum and maximum; otherwise the standard
        // height. Example: min 500, max 900 and requested 1000 give 900, while a request of 300
        // gives 500.
        if (mode == InputMode.HANDWRITING && (isScreenTextMode() || isFullHandwritingEnabled())) {
            height = sizeCalculator.getScaledHeight(portrait, extendRow);
        } else if (privateOption != null && privateOption.hasKeyboardHeight()) {
            int expectHeight;
            expectHeight = privateOption.getLandscapeKeyboardHeight();
            expectHeight = Math.min(sizeCalculator.getMaxHeight(portrait),
                    Math.max(sizeCalculator.getMinHeight(portrait), expectHeight));
            height = expectHeight;
        } else {
            height = sizeCalculator.getKeyboardHeight(portrait, extendRow);
        }
        // A null shape falls back to getLayoutType, so callers may pass null.
        layoutType = layoutType == null ? getLayoutType(mode) : layoutType;
        switch (layoutType) {
            case Split:
                // Off a dual screen, a split keyboard's height is replaced by the padding value
                // from KeyboardHeightManager.
                if (!DisplayUtil.isDualScreen(context)) {
                    height = sizeCalculator.getKeyboardPadding(portrait, extendRow);
                }
                break;
            case Floating:
                // Tablets scale both sides by floatingRatio and store the result back into
                // shrunkWidth and the matching shrunk height. Example: 1600 by 700 with ratio 0.5
                // gives 800 by 350, and the int compound assignment truncates any fraction.
                if (tabletMode) {
                    width *= floatingRatio;
                    height *= floatingRatio;
                    shrunkWidth = width;
                    if (extendRow) {
                        shrunkExtendedHeight = height;
                    } else {
                        shrunkHeight = height;
                    }
                } else {
                    // Phones use the stored shrunk width and the possibly trimmed floating height.
                    width = shrunkWidth;
                    height = getKeyboardHeight();
                }
                break;
            case OnehandEast:
            case OnehandWest:
                // One-handed keeps the computed height and narrows the width to the shrunk width.
                width = shrunkWidth;
                break;
            default:
                break;
        }
        r.left = 0;
        r.top = 0;
        r.right = width;
        r.bottom = height;
    }

    public void toggleOneHandMode(boolean left) {
        // Moving toward a side from 0 goes to that side, and moving toward the opposite side from
        // a one-handed position returns to 0. Moving toward the current side leaves the status
        // unchanged and logs nothing. Example: status 32 with left true becomes 0 and logs 0.
        int oneHandKeyboardStatus = oneHandStatus;
        if (left) {
            if (oneHandKeyboardStatus == 0) {
                oneHandKeyboardStatus = 16;
                LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_ONEHAND, 1);
            } else if (oneHandKeyboardStatus == 32) {
                oneHandKeyboardStatus = 0;
                LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_ONEHAND, 0);
            }
        } else {
            if (oneHandKeyboardStatus == 0) {
                oneHandKeyboardStatus = 32;
                LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_ONEHAND, 1);
            } else if (oneHandKeyboardStatus == 16) {
                oneHandKeyboardStatus = 0;
                LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_ONEHAND, 0);
            }
        }
        // Routed through setOneHandStatus, so the value is validated, and it is persisted and
        // refreshed only when it changes.
        setOneHandStatus(oneHandKeyboardStatus);
    }

    public boolean isKeyboardDisplayable(Context context) {
        // A foldable, a dual screen or a height-change private option always forbids floating.
        // Without the floating limitation, or on a tablet, floating is always allowed; otherwise
        // it is allowed only in multi-window mode with the cover open.
        if (isPrivateOptionSet() || DisplayUtil.isFoldDevice(context)
                || DisplayUtil.isDualScreen(context)) {
            return false;
        }

        if (!floatingLimited || tabletMode) {
            return true;
        }

        boolean isInMultiWindow = false;
        if (!DisplayUtil.isCoverClosed(context)) {
            try {
                // Errors are caught as well as exceptions, so a failing multi-window query reads
                // as not multi-window instead of crashing.
                isInMultiWindow = isInMultiWindow();
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        }
        return isInMultiWindow;
    }

    public void onSettingsChanged(String[] keys) {
        // Null or empty arrays are ignored; each key is handled exactly as a single preference
        // change would be.
        if (DebugAssert.checkNull(keys) || keys.length <= 0) {
            return;
        }
        for (String key : keys) {
            onValueChanged(key);
        }
    }

    public void moveToDisplay(int targetDisplayId) {
        // Without display-move support nothing happens. With no ActivityManagerEx, the move is
        // neither attempted nor recorded.
        if (!DisplayUtil.isMoveDisplaySupported()) {
            return;
        }

        boolean success = false;
        if (activityManager != null) {
            success = activityManager.moveToDisplayEx(targetDisplayId);

            // A failed move shows a short toast; success and failure are both recorded.
            if (!success && context != null) {
                String message =
                            context.getString(R.string.sp_unable_move_display_toast_message);
                ToastHelper.showToast(context, message, Toast.LENGTH_SHORT);
            }
            DisplayUtil.recordDisplayMove(success);
        }
    }
}
