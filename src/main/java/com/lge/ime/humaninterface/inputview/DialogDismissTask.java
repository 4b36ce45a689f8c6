/*
 * Runnable that hands its Dialog to the host InitGuidePopupManager's showDialog() when it runs.
 */
package com.lge.ime.humaninterface.inputview;

import android.app.Dialog;

class DialogDismissTask implements Runnable {

    final InitGuidePopupManager host;
    final Dialog mDialog;

    DialogDismissTask(InitGuidePopupManager host, Dialog dialog) {
        this.host = host;
        mDialog = dialog;
    }

    @Override
    public void run() {
        host.showDialog(mDialog);
    }
}
