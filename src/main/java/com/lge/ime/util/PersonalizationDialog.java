/*
 * Builds and shows a prompt that offers to open a keyboard personalization screen. createDialog
 * connects the buttons to ActivityLaunchListener and the dismiss event to
 * PersonalizationDismissListener, and both of them read this object's context. showDialog then
 * attaches the dialog to an anchor view's window before showing it. The message and the button
 * label change together, depending on whether a phone or bottom layout is personalizable.
 */
package com.lge.ime.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

public class PersonalizationDialog {
  Context context;

  public PersonalizationDialog(Context context) {
    this.context = context;
  }

  private int getButtonLabel() {
    final boolean keyboardLayoutMenu =
        PersonalizeUtil.isPhoneLayoutPersonalizable(context)
            || PersonalizeUtil.isBottomLayoutPersonalizable(context);
    return keyboardLayoutMenu ? R.string.customize : R.string.adjust;
  }

  public Dialog createDialog(Class activityClass) {
    // Both buttons share one listener that acts only on the positive button, so the negative
    // button just closes the dialog.
    final ActivityLaunchListener onClickListener = new ActivityLaunchListener(this, activityClass);
    final PersonalizationDismissListener onDismissListener = new PersonalizationDismissListener(this);
    final AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
    // With no builder this returns null, and showDialog ignores a null dialog.
    if (builder != null) {
      final int messageId = getMessageId();
      final int okButtonLabel = getButtonLabel();
      final Dialog dialog = builder
          .setTitle(R.string.ime_name)
          .setMessage(messageId)
          .setPositiveButton(okButtonLabel, onClickListener)
          .setNegativeButton(R.string.sp_later_NORMAL, onClickListener)
          .create();
      dialog.setCancelable(true);
      dialog.setOnDismissListener(onDismissListener);
      return dialog;
    }
    return null;
  }

  private int getMessageId() {
    final boolean keyboardLayoutMenu =
        PersonalizeUtil.isPhoneLayoutPersonalizable(context)
            || PersonalizeUtil.isBottomLayoutPersonalizable(context);
    return keyboardLayoutMenu
        ? R.string.sp_settings_personalization_guide_contents_qwerty_keyboard_layout
        : R.string.sp_settings_personalization_guide_contents_keyboard_height;
  }

  public void showDialog(View anchor, Dialog dialog) {
    if (anchor == null || dialog == null) {
      return;
    }

    Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.token = anchor.getWindowToken();
    // The anchor must already be attached to a window; without a token the dialog is not shown.
    if (DebugAssert.checkNull(lp.token)) {
      return;
    }
    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    window.setAttributes(lp);
    // NOT_FOCUSABLE stops the dialog window from taking input focus.
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    dialog.setCancelable(true);
    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }
}
