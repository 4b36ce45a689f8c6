package com.lge.ime.humaninterface.inputview.popup;

import android.view.MotionEvent;
import android.view.View;

/*
 * Consumes every hover event on a popup key.
 */
class PopupHoverListener implements View.OnHoverListener {
    final PopupKey popupKey;

    PopupHoverListener(PopupKey popupKey) {
        this.popupKey = popupKey;
    }

    /**
     * Returning true consumes every hover event, so the popup key's own hover handling never runs.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
