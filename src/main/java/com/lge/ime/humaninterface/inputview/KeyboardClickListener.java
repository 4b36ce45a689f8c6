/*
 * Click listener that stores a SpeakPasswordPopupListener and the InitGuidePopupManager passed to
 * it; its onClick ignores the clicked view and does nothing.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
    final InitGuidePopupManager.SpeakPasswordPopupListener listener;
    final InitGuidePopupManager host;

    KeyboardClickListener(InitGuidePopupManager.SpeakPasswordPopupListener listener, InitGuidePopupManager initGuidePopupManager) {
        this.listener = listener;
        this.host = initGuidePopupManager;
    }

    @Override
    public void onClick(View view) {
    }
}
