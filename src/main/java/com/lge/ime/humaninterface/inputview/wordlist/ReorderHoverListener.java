/*
 * Returns true for every hover event, so hover events on the view are consumed and nothing else
 * acts on them.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.MotionEvent;
import android.view.View;

class ReorderHoverListener implements View.OnHoverListener {
    final SmartToolReorderLayout layout;

    ReorderHoverListener(final SmartToolReorderLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // consumes hover events without doing anything
        return true;
    }
}
