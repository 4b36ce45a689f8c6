/*
 * Wraps one process-wide AccessibilityManager: init stores it from a Context, release drops it,
 * and every other method reads that static field. The announcement, event and preference helpers
 * act only while touch exploration is on, as checked through isTouchExplorationActive, and
 * otherwise do nothing. Focus clearing reaches each view's clearAccessibilityFocus by reflection,
 * one view at a time.
 */
package com.lge.ime.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.lang.reflect.Method;

public final class AccessibilityUtil {

    /**
     * Preferences forced to false by resetBooleanPrefs when touch exploration is on.
     */
    public static final String[] booleanPrefKeys = {
            "boolean_bubble_popup_feedback",
            "boolean_trace_enabled",
            "boolean_one_handed_gesture"
    };

    /**
     * Set by init and cleared by release; while null, listener calls are skipped and the query
     * helpers report inactive.
     */
    private static AccessibilityManager accessibilityManager;

    public static void addStateListener(
            AccessibilityManager.AccessibilityStateChangeListener listener) {
        if (accessibilityManager == null) {
            return;
        }

        accessibilityManager.addAccessibilityStateChangeListener(listener);
    }

    public static void init(Context context) {

        if (context == null) {
            return;
        }

        // A null context returns early and leaves any earlier manager in place rather than
        // clearing it.
        accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static void release() {
        accessibilityManager = null;
    }

    public static boolean isTouchExplorationActive() {
        if (DebugAssert.checkNull(accessibilityManager)) {
            return false;
        }

        return accessibilityManager.isTouchExplorationEnabled();
    }

    public static void removeStateListener(
            AccessibilityManager.AccessibilityStateChangeListener listener) {
        if (accessibilityManager == null) {
            return;
        }

        accessibilityManager.removeAccessibilityStateChangeListener(listener);
    }

    public static void sendEvent(AccessibilityEvent event) {
        if (DebugAssert.checkNull(accessibilityManager)) {
            return;
        }

        // Events reach the manager only while touch exploration is enabled; otherwise they are
        // dropped without error.
        if (accessibilityManager.isTouchExplorationEnabled()) {
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public static void announceFocusDescription(CharSequence description) {

        if (TextUtils.isEmpty(description)
                || !isTouchExplorationActive()) {
            return;
        }

        // The field is used directly because isTouchExplorationActive has already returned false
        // for an unset manager; the text goes out as a hover-enter event, unlike
        // announceDescription, which sends an announcement event.
        AccessibilityEvent event = AccessibilityEvent.
                obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        event.setContentDescription(description);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    public static boolean resetBooleanPrefs(Context context) {

        if (!isTouchExplorationActive()) {
            return false;
        }

        // Runs only when touch exploration is on; the false return tells the caller no preference
        // was touched.
        for (String prefKey : booleanPrefKeys) {
            Prefs.putBoolean(context, prefKey, false);
        }

        return true;
    }

    public static void announceDescription(CharSequence description) {
        if (TextUtils.isEmpty(description)
                || !isTouchExplorationActive()) {
            return;
        }

        AccessibilityEvent event = AccessibilityEvent.
                obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setContentDescription(description);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    public static void clearChildrenAccessibilityFocus(ViewGroup vg) {

        if (!isTouchExplorationActive() || vg == null) {
            return;
        }

        int childCount = vg.getChildCount();
        if (childCount <= 0) {
            return;
        }

        // Clear 'accessibility focus' at parent group view
        try {
            // getMethod finds only public methods, inherited ones included; any failure is printed
            // and skipped so the children are still cleared.
            Method method = vg.getClass().getMethod("clearAccessibilityFocus");
            method.setAccessible(true);
            method.invoke(vg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        View child;
        // Only direct children are visited; groups nested below them are not searched.
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            child = vg.getChildAt(childIndex);
            if (child != null) {
                // Clear 'accessibility focus' at each child view
                try {
                    Class<?> childClass = child.getClass();
                    if (childClass != null) {
                        Method method = childClass.getMethod("clearAccessibilityFocus");
                        if (method != null) {
                            method.setAccessible(true);
                            method.invoke(child);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
