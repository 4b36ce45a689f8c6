/*
 * Answers dual-screen questions for the input method from three sources: the device capability
 * flag in DrawingTool, live display state from DisplayInfo, and three static fields. Most public
 * predicates are aliases that delegate to a few core checks: isMultiDisplayDevice for capability,
 * isDualScreenConnected for attach state, isDualScreenActive for whether the dual keyboard is
 * shown, and isRestrictedScreen for keyguard limits. The static fields change only through
 * updateDisplayState, recordDisplayMove and updateCoverState. Answers based on the display id or
 * cover availability therefore reflect the last of those calls, not the live display.
 */
package com.lge.ime.util.cliptray;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.prefs.Prefs;

/**
 * Dual screen (cover display) state. The device capability comes from DrawingTool, the attach
 * state from DisplayInfo (cover state 3: the cover display is attached and open), the dual
 * keyboard switch from the "boolean_dual_keyboard_enabled" preference, and whether the dual
 * keyboard is shown from CoverDisplayController through updateCoverState. On a device without a
 * cover display every predicate is false and the display id is 0.
 */
public final class DisplayUtil {

    /**
     * Same key that CoverDisplayController reads when it is re-enabled; both must stay equal so
     * the user switch means the same thing in both places.
     */
    private static final String PREF_DUAL_KEYBOARD = "boolean_dual_keyboard_enabled";

    /** Cover state reported by getCoverState: 0 while the cover display can take a window. */
    private static final int COVER_AVAILABLE = 0;
    /**
     * Also the starting value of coverState, so isCoverAvailable is false until updateDisplayState
     * has run at least once.
     */
    private static final int COVER_UNAVAILABLE = 1;

    /**
     * Mirror of CoverDisplayController's shown flag; only updateCoverState writes it, so it stays
     * false until the controller reports a show.
     */
    private static boolean dualKeyboardShown;
    /**
     * Display id the input method was last recorded on, 0 meaning the default display; set by
     * updateDisplayState and toggled by recordDisplayMove.
     */
    private static int currentDisplayId;
    private static int coverState = COVER_UNAVAILABLE;

    private DisplayUtil() {
    }

    // Device capability

    public static boolean isMultiDisplayDevice() {
        // The capability, attach and dual-keyboard checks below all pass through here, so a false
        // feature property makes them false without touching DisplayInfo.
        return DrawingTool.isCoverDisplaySupported();
    }

    public static boolean isMultiDisplaySupported() {
        return isMultiDisplayDevice();
    }

    public static boolean isDualScreenDevice() {
        return isMultiDisplayDevice();
    }

    public static boolean isDualScreenSupported() {
        return isMultiDisplayDevice();
    }

    public static boolean isDualScreenSupported(Context context) {
        // Adds only a null check on the context, so a null context gives false even on a
        // cover-display device.
        return isMultiDisplayDevice() && context != null;
    }

    public static boolean isCoverSupported() {
        return isMultiDisplayDevice();
    }

    public static boolean isMoveDisplaySupported() {
        return isMultiDisplayDevice();
    }

    public static boolean isFoldDevice(Context context) {
        return isMultiDisplayDevice() && context != null;
    }

    // Attach state

    private static DisplayInfo displayInfo(Context context) {
        // Null on devices without a cover display, so DisplayInfo is not created through this
        // helper there and callers only need a null test.
        return isMultiDisplayDevice() ? DisplayInfo.getInstance(context) : null;
    }

    public static boolean isDualScreenConnected(Context context) {
        DisplayInfo info = displayInfo(context);
        // Connected means folded with a cover Display object present; unlike isCoverDisplayed, the
        // cover display's power state is not checked.
        return info != null && info.isCoverFolded() && info.getCoverDisplay() != null;
    }

    public static boolean isDualScreenAttached(Context context) {
        return isDualScreenConnected(context);
    }

    public static boolean isDualScreenEnabled(Context context) {
        return isDualScreenConnected(context);
    }

    public static boolean isDualScreen(Context context) {
        return isDualScreenConnected(context);
    }

    public static boolean isDisplayAttached(Context context) {
        return isDualScreenConnected(context);
    }

    public static boolean isDisplayDetached(Context context) {
        // The capability test comes first so that a device with no cover display reports neither
        // attached nor detached.
        return isMultiDisplayDevice() && !isDualScreenConnected(context);
    }

    public static boolean isCoverClosed(Context context) {
        DisplayInfo info = displayInfo(context);
        return info != null && info.isCoverFolded();
    }

    /**
     * The cover display is attached and switched on.
     */
    public static boolean isCoverDisplayed(Context context) {
        DisplayInfo info = displayInfo(context);
        Display cover = info != null ? info.getCoverDisplay() : null;
        // Requires STATE_ON; a cover display that exists but is off or dozing counts as not
        // displayed.
        return cover != null && cover.getState() == Display.STATE_ON;
    }

    public static boolean isCoverDisplayOn(Context context) {
        return isCoverDisplayed(context);
    }

    public static boolean isCoverAvailable() {
        // Reads the cached coverState rather than DisplayInfo, so the answer is as fresh as the
        // last updateDisplayState call.
        return isMultiDisplayDevice() && coverState == COVER_AVAILABLE;
    }

    public static int getCoverState() {
        return coverState;
    }

    /**
     * Refreshes the display id the input method is on and the cover availability.
     */
    public static void updateDisplayState(Context context) {
        // Calls DisplayInfo directly instead of displayInfo, so the current display id is
        // refreshed even without a cover display; a missing display falls back to id 0.
        DisplayInfo info = DisplayInfo.getInstance(context);
        Display display = info != null ? info.getCurrentDisplay() : null;
        currentDisplayId = display != null ? display.getDisplayId() : 0;
        // Derived from isCoverDisplayed, so on a device without a cover display this always sets
        // COVER_UNAVAILABLE.
        coverState = isCoverDisplayed(context) ? COVER_AVAILABLE : COVER_UNAVAILABLE;
    }

    // Which display the input method is on

    public static int getCurrentDisplayId() {
        return currentDisplayId;
    }

    public static int getDisplayId() {
        return currentDisplayId;
    }

    /** 0: main display, 1: sub display. */
    public static int getDisplayIndex() {
        // Any non-zero id maps to 1: the cover id 1 from DrawingTool gives index 1, and id 0 gives
        // 0.
        return currentDisplayId == 0 ? 0 : 1;
    }

    public static int getDisplayType() {
        return getDisplayIndex();
    }

    public static boolean isCoverDisplay() {
        // The capability test keeps a leftover non-zero id from making a single-display device
        // look as if it were on the cover.
        return isMultiDisplayDevice() && currentDisplayId != 0;
    }

    public static boolean isCoverScreenActive() {
        return isCoverDisplay();
    }

    public static boolean isOnCoverDisplay(Context context) {
        return isCoverDisplay() && isDualScreenConnected(context);
    }

    public static Display getDefaultDisplay(Context context) {
        WindowManager windowManager = context != null
                ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
        return windowManager != null ? windowManager.getDefaultDisplay() : null;
    }

    public static Display getDisplay(Context context) {
        DisplayInfo info = DisplayInfo.getInstance(context);
        return info != null ? info.getCurrentDisplay() : null;
    }

    public static void recordDisplayMove(boolean success) {
        if (success) {
            // A successful move toggles between the two displays: 0 becomes DrawingTool's cover id
            // 1, and any other id becomes 0. A failed move leaves the id unchanged.
            currentDisplayId = currentDisplayId == 0 ? DrawingTool.getCoverDisplayId() : 0;
        }
    }

    // Dual keyboard

    public static void updateCoverState(boolean shown) {
        // CoverDisplayController.updateVisibility calls this on show, dismiss, suspend and
        // release.
        dualKeyboardShown = shown;
    }

    public static boolean isDualScreenActive(Context context) {
        // The answer comes only from the flag set through updateCoverState and from device
        // capability; the context does not affect it.
        return dualKeyboardShown && isMultiDisplayDevice();
    }

    public static boolean isDualKeyboard(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isDualKeyboardShown(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isDualKeyboardMode(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isDualKeyboardLayout(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isActive(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isDualKeyboardOnCover(Context context) {
        // Uses the cached display id rather than re-querying DisplayInfo, so updateDisplayState
        // must run after a display change for this to follow it.
        return isDualScreenActive(context) && currentDisplayId != 0;
    }

    public static boolean isDualKeyboardOnMain(Context context) {
        return isDualScreenActive(context) && currentDisplayId == 0;
    }

    public static boolean isDualKeyboardFolded(Context context) {
        return isDualScreenActive(context) && isCoverClosed(context);
    }

    /** The dual keyboard is switched on and the cover display is attached. */
    public static boolean isDualScreenMode(Context context) {
        // Reads the user switch rather than whether the keyboard is shown, so it can be true
        // before CoverDisplayController has shown anything.
        return isDualScreenConnected(context) && Prefs.getBoolean(context, PREF_DUAL_KEYBOARD, false);
    }

    public static boolean isExtendedDisplayMode(Context context) {
        return isDualScreenMode(context);
    }

    public static boolean isDualKeyboardSupported(Context context) {
        return isDualScreenConnected(context) && !isTabletMode(context);
    }

    public static boolean isDualKeyboardDisabled(Context context) {
        // The preference defaults to false, so a switch that was never set counts as disabled.
        return !Prefs.getBoolean(context, PREF_DUAL_KEYBOARD, false);
    }

    public static boolean isDualKeyboardBlocked(Context context) {
        return isRestrictedScreen(context);
    }

    public static boolean isDualKeyboardIncompatible(Context context) {
        return isMultiWindow(context);
    }

    public static boolean isDualKeyboardAvailable(Context context) {
        // All three must hold: attached and not a tablet, not on a restricted keyguard screen, and
        // not in multi-window mode.
        return isDualKeyboardSupported(context) && !isDualKeyboardBlocked(context)
                && !isDualKeyboardIncompatible(context);
    }

    /** The dual keyboard spans the screens with the device held sideways. */
    public static boolean isDragDocking(Context context) {
        DisplayInfo info = displayInfo(context);
        return isDualScreenActive(context) && info != null
                && info.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isKeyboardAtTop(Context context) {
        return isDualKeyboardOnCover(context) && !isDragDocking(context);
    }

    /** In landscape the dual keyboard takes the height of the editor's half of the screen. */
    public static boolean usesEditorHeight(Context context) {
        return isDragDocking(context);
    }

    public static int getEditorHeight(Context context, EditorInfo editorInfo) {
        DisplayInfo info = DisplayInfo.getInstance(context);
        DisplayMetrics metrics = info != null ? info.getRealMetrics() : null;
        // Half the real display height, e.g. a 2400 px tall screen gives 1200; missing metrics
        // give 0. The EditorInfo does not enter the result.
        return metrics != null ? metrics.heightPixels / 2 : 0;
    }

    public static int getCoverKeyboardHeight(Context context) {
        DisplayInfo info = displayInfo(context);
        DisplayMetrics metrics = info != null ? info.getCoverMetrics() : null;
        // Half the cover display's height; 0 on a device without a cover display, because
        // displayInfo returns null there.
        return metrics != null ? metrics.heightPixels / 2 : 0;
    }

    // Window and screen

    public static boolean isFullScreenMode(Context context) {
        // Only an InputMethodService context can answer; any other context, including null, gives
        // false.
        return context instanceof InputMethodService && ((InputMethodService) context).isFullscreenMode();
    }

    public static boolean isMultiWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isUpsideDown(Context context) {
        Display display = getDisplay(context);
        return display != null && display.getRotation() == Surface.ROTATION_180;
    }

    private static int smallestWidthDp(Context context) {
        return context != null ? context.getResources().getConfiguration().smallestScreenWidthDp : 0;
    }

    public static boolean isSmallDisplay(Context context) {
        int width = smallestWidthDp(context);
        // The undefined value 0 is excluded so a missing configuration is not read as small; a
        // null context also yields 0 and so false. For example, 300 dp is small and 320 dp is not.
        return width != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED && width < 320;
    }

    public static boolean isDisplayCompact(Context context) {
        return isSmallDisplay(context);
    }

    public static boolean isTabletDisplay(Context context) {
        // A smallest width of 600 dp or more counts: 600 gives true and 599 gives false; a null
        // context yields 0 and so false.
        return smallestWidthDp(context) >= 600;
    }

    public static boolean isWideScreen(Context context) {
        // Uses the current width, not the smallest width, so unlike isTabletDisplay the result can
        // change when the device rotates.
        return context != null && context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isTabletMode(Context context) {
        FeatureFlags featureFlags = FeatureFlags.getInstance(context);
        // A null FeatureFlags instance counts as not a tablet.
        return featureFlags != null && featureFlags.isTablet();
    }

    // Restrictions

    public static boolean isRestrictedScreen(Context context) {
        return SetupWizardUtils.isKeyguardRestricted(context);
    }

    public static boolean isRestrictedMode(Context context) {
        return isRestrictedScreen(context);
    }

    public static boolean isClipTrayRestricted(Context context) {
        return isRestrictedScreen(context);
    }

    /** My contents are not offered on the dual keyboard. */
    public static boolean isMyContentRestricted(Context context) {
        return isDualScreenActive(context);
    }

    public static boolean isScreenCaptureBlocked(Context context) {
        DevicePolicyManager dpm = context != null
                ? (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE) : null;
        // Passing null asks whether any device admin has disabled screen capture, rather than one
        // specific admin component.
        return dpm != null && dpm.getScreenCaptureDisabled(null);
    }
}
