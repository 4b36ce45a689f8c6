/*
 * Reacts to cover display state changes for the shared DisplayInfo: it hides a visible input view,
 * records the new state in outer.coverState and refreshes the display state. It then re-enables
 * the cover controller for states 1 and 2 when the cover is shown, or refreshes the cover for
 * state 3.
 */
package com.lge.ime.util;

import com.lge.display.DisplayManagerHelper;
import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;

class CoverDisplayListener extends DisplayManagerHelper.CoverDisplayCallback {

    final DisplayInfo outer;

    CoverDisplayListener(DisplayInfo outer) {
        this.outer = outer;
    }

    @Override
    public void onCoverDisplayEnabledChangedCallback(int state) {

        super.onCoverDisplayEnabledChangedCallback(state);

        if (outer.inputMethodService != null && outer.inputMethodService.isInputViewShown()) {
            outer.inputMethodService.requestHideSelf(0);
        }

        outer.coverState = state;

        // Refresh CoverDisplay status
        DisplayUtil.updateDisplayState(outer.context);

        switch (state) {

            case 1:
            case 2:
                // Enabling is skipped when the refreshed state shows no cover.
                if (DisplayUtil.isCoverDisplayed(outer.context)) {
                    CoverDisplayController.getInstance(outer.context).setEnabled(true);
                }
                break;

            case 3:
                // Refresh Cover in CoverDisplay
                outer.refreshCoverDisplay();
                break;

            default:
                break;
        }
    }
}
