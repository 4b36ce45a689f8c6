/*
 * Click listener that keeps an InitGuidePopupManager reference but does nothing when clicked.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.View;

class PlaceholderClickListener implements View.OnClickListener {
    final InitGuidePopupManager owner;

    PlaceholderClickListener(InitGuidePopupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
