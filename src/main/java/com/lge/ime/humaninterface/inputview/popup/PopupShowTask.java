/*
 * Runnable posted after a popup is shown; it moves the selection to the recorded down position,
 * then resets that position to the -10000 marker.
 */
package com.lge.ime.humaninterface.inputview.popup;

class PopupShowTask implements Runnable {
    final PopupController owner;

    PopupShowTask(PopupController popupController) {
        owner = popupController;
    }
    @Override
    public void run() {
        if (owner.activePopup != null) {
            owner.activePopup.updateSelection(owner.downX, owner.downY);
        }
        owner.resetDownPosition();
    }
}
