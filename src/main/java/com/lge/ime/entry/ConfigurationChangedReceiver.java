/*
 * Handles configuration-change broadcasts on multi-display devices, where the keyboard can sit on
 * an internal display (ID 0) or a cover display (ID 1). onReceive filters by device, action and
 * fold state, then calls handleDisplayChange first. If the IME window has moved to the cover
 * display, the cover display controller is disabled and nothing else runs. Otherwise, on a
 * non-cover display, a rotated display pauses the shown word list, and a rotation that differs
 * from the saved one re-requests the dual keyboard. The rotation field is the only state kept
 * between broadcasts.
 */
package com.lge.ime.entry;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.SdkVersion;
import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.prefs.Prefs;

import java.util.Optional;

public class ConfigurationChangedReceiver extends BroadcastReceiver {

    /**
     * Both references may be null; every use below checks them first.
     */
    private InputMethodService inputMethodService;
    private InputViewProxy inputView;
    /**
     * Last rotation seen, or -1 when it could not be read. It is set at construction and updated
     * only by handleDualKeyboardRotation.
     */
    private int rotation;

    public ConfigurationChangedReceiver(
            InputMethodService inputMethodService, InputViewProxy inputView) {
        this.inputMethodService = inputMethodService;
        this.inputView = inputView;
        saveRotation(this.inputMethodService);
    }

    private boolean handleDisplayChange(Context context) {
        int currentDisplayId = DisplayUtil.getCurrentDisplayId();
        // Any null along this chain, such as a decor view that is not attached to a display,
        // yields -1.
        Integer informalDisplayId = Optional.ofNullable(inputMethodService)
                .map(InputMethodService::getWindow)
                .map(Dialog::getWindow)
                .map(Window::getDecorView)
                .map(View::getDisplay)
                .map(Display::getDisplayId)
                .orElse(-1);

        // A -1 means the window's display is unknown, which is never treated as a change.
        boolean isDisplayChanged = informalDisplayId != -1 &&
                                   currentDisplayId != informalDisplayId;

        // On Q and later, a change requires the cover display plus differing IDs. Earlier versions
        // rely on TestActivity having an attached window instead.
        boolean isDisplayChangedActually = SdkVersion.isAndroidQ()
                ? DisplayUtil.isOnCoverDisplay(context) && isDisplayChanged
                : DisplayUtil.isOnCoverDisplay(context) && TestActivity.isAttachedWindow();
        if (isDisplayChangedActually) {
            CoverDisplayController.getInstance(context).setEnabled(false);
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when no display is available. Since Surface.ROTATION_* values are 0 to 3, a saved
     * -1 always compares as different from a real rotation.
     */
    private int currentRotation(Context context) {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        if (displayInfo != null) {
            Display currentDisplay = displayInfo.getCurrentDisplay();
            if (currentDisplay != null) {
                return currentDisplay.getRotation();
            }
        }
        return -1;
    }

    private void saveRotation(Context context) {
        rotation = currentRotation(context);
    }

    /**
     * Any display ID other than 0 or 1, or a missing display, leaves ROTATION_0, so nothing is
     * paused. For example, ID 1 at ROTATION_90 with the input view shown pauses the word list.
     * Exceptions are printed and not rethrown, so onReceive still goes on to
     * handleDualKeyboardRotation.
     */
    private void refreshInputViewOnRotation(Context context) {
        int rotationNew = Surface.ROTATION_0;
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        Display displayInternal = displayInfo.getInternalDisplay();
        Display displayCover = displayInfo.getCoverDisplay();
        int displayId = DisplayUtil.getCurrentDisplayId();
        if (displayId == 0 && displayInternal != null) {
            rotationNew = displayInternal.getRotation();
        } else if (displayId == 1 && displayCover != null) {
            rotationNew = displayCover.getRotation();
        }
        if (rotationNew != Surface.ROTATION_0
                && inputMethodService != null
                && inputMethodService.isInputViewShown()
                && inputView != null) {
            try {
                inputView.pauseWordList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below SDK 28 the saved rotation is not refreshed here, so every later broadcast compares
     * against the value saved at construction.
     */
    private void handleDualKeyboardRotation(Context context) {
        if (DisplayUtil.isMultiDisplaySupported() && inputMethodService != null &&
                rotation != currentRotation(context)) {
            if (Build.VERSION.SDK_INT >= 28) {
                if (DisplayUtil.isDualKeyboardSupported(context) && Prefs.getBoolean(
                        context, "boolean_dual_keyboard_enabled", false)
                        && inputMethodService.isInputViewShown()) {
                    // Request the input view to be shown again after the rotation change.
                    inputMethodService.requestShowSelf(InputMethodManager.SHOW_IMPLICIT);
                }
                // The rotation is saved whether or not the view was re-requested, so the next
                // broadcast compares against this one.
                saveRotation(context);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Single-display devices skip all handling, and only ACTION_CONFIGURATION_CHANGED is acted
        // on.
        if (!DisplayUtil.isMultiDisplaySupported()) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            DisplayInfo displayInfo = DisplayInfo.getInstance(context);
            // Processing continues only when the cover is folded or DisplayInfo is missing.
            if (displayInfo != null && !displayInfo.isCoverFolded()) {
                return;
            }
            if (handleDisplayChange(context)) {
                return;
            }
            if (DisplayUtil.isOnCoverDisplay(context)) {
                return;
            }
            refreshInputViewOnRotation(context);
            handleDualKeyboardRotation(context);
        }
    }
}
