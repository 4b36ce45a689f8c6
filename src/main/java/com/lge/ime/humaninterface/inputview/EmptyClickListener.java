/*
 * Click listener that stores a help-popup listener but does nothing when a click arrives.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final InitGuidePopupManager.GotoHelpPopupListener target;

    EmptyClickListener(InitGuidePopupManager.GotoHelpPopupListener popupListener) {
        this.target = popupListener;
    }

    @Override
    public void onClick(View view) {
    }
}
