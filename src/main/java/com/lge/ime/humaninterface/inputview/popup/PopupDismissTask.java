/*
 * Runnable posted for auto-dismiss that closes its owner's popup when it runs.
 */
package com.lge.ime.humaninterface.inputview.popup;

class PopupDismissTask implements Runnable {
    final PopupController owner;

    PopupDismissTask(PopupController popupController) {
        owner = popupController;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
