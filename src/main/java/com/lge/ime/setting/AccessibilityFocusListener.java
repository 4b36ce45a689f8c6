/*
 * Sends a hover-enter accessibility event on the description the first time the owner's edit text
 * gains focus, then removes itself from the edit text, so it fires at most once.
 */
package com.lge.ime.setting;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

class AccessibilityFocusListener implements View.OnFocusChangeListener {
    final KeyboardHeightFragment owner;
    final TextView description;

    AccessibilityFocusListener(KeyboardHeightFragment owner, TextView description) {
        this.owner = owner;
        this.description = description;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null) {
            return;
        }
        if (v.getId() == owner.editText.getId()) {
            if (hasFocus) {
                description.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
            // The listener is removed whether focus was gained or lost, so only the edit text's
            // first focus change is handled.
            owner.editText.setOnFocusChangeListener(null);
        }
    }
};
