/*
 * Hides the input method window whenever the system accessibility state changes, either on or off,
 * but only if the keyboard view is currently shown.
 */
package com.lge.ime.entry;

import android.view.accessibility.AccessibilityManager;

class AccessibilityHideListener implements AccessibilityManager.AccessibilityStateChangeListener {

    final LgeInputMethodService service;

    AccessibilityHideListener(LgeInputMethodService service) {
        this.service = service;
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        if (service.isInputViewShown()) {
            // Flags value 0 requests an unconditional hide rather than only an implicit one.
            service.requestHideSelf(0);
        }
    }
}
