/*
 * Runnable that, when run, passes its AlertDialog to the host InitGuidePopupManager's
 * showDialog().
 */
package com.lge.ime.humaninterface.inputview;

import android.app.AlertDialog;

class AlertDialogHideTask implements Runnable {

    final InitGuidePopupManager host;
    final AlertDialog mDialog;

    AlertDialogHideTask(InitGuidePopupManager host, AlertDialog dialog) {
        this.host = host;
        mDialog = dialog;
    }

    @Override
    public void run() {
        host.showDialog(mDialog);
    }
}
