package com.lge.ime.humaninterface.inputview;

import android.view.View;

/**
 * Keeps a reference to its owner and ignores clicks.
 */
class PlaceholderClickListener implements View.OnClickListener {
    final InitGuidePopupManager owner;

    PlaceholderClickListener(InitGuidePopupManager initGuidePopupManager2) {
        this.owner = initGuidePopupManager2;
    }

    @Override
    public void onClick(View v) {
    }
}
