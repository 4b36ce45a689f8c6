/*
 * Keeps at most one dialog open per controller. showDialog closes any earlier dialog, attaches the
 * new one to the source view's window as a non-focusable attached dialog, shows it and remembers
 * it. dismissDialog closes the remembered dialog and forgets it.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogController {

    private Dialog dialog = null;
    protected final Context context;

    public DialogController(Context context) {
        this.context = context;
    }

    public void showDialog(View source, Dialog dialog) {
        if (source == null || dialog == null) {
            return;
        }

        // The earlier dialog is dismissed before the token is checked, so a call whose source has
        // no window still closes it while showing nothing new.
        dismissDialog();

        // Attach the dialog to the source view's window.

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.token = source.getWindowToken();
        // A view that is not attached to a window has no token, so the dialog is not shown and is
        // not stored.
        if (windowParams.token == null) {
            return;
        }

        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(windowParams);
        // Not focusable, so the dialog does not take input focus; focus is then handed back to the
        // source view.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.setCancelable(true);
        dialog.show();
        source.requestFocus();
        // The dialog is stored only after a successful show, so dismissDialog acts only on dialogs
        // that were actually shown.
        this.dialog = dialog;
   }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
