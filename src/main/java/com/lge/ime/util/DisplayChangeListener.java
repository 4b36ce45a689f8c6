/*
 * Listens for display changes for DisplayInfo but acts only on removal, re-enabling the cover
 * display controller when the cover is still shown afterwards; additions and changes are ignored.
 */
package com.lge.ime.util;

import android.hardware.display.DisplayManager;

import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;

class DisplayChangeListener implements DisplayManager.DisplayListener {

    final DisplayInfo outer;

    DisplayChangeListener(DisplayInfo outer) {
        this.outer = outer;
    }

    @Override
    public void onDisplayAdded(int id) {
    }

    @Override
    public void onDisplayChanged(int id) {
    }

    @Override
    public void onDisplayRemoved(int id) {

        if (DisplayUtil.isCoverDisplayed(outer.context)) {
            CoverDisplayController.getInstance(outer.context).setEnabled(true);
        }
    }
}
