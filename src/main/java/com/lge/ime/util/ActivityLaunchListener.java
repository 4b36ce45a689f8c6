/*
 * Dialog button handler that starts the given activity through the owning dialog's context, but
 * only for the positive button; any other button just lets the dialog close.
 */
package com.lge.ime.util;

import android.content.DialogInterface;
import android.content.Intent;

class ActivityLaunchListener implements DialogInterface.OnClickListener {
  final PersonalizationDialog owner;
  final Class activityClass;

  ActivityLaunchListener(PersonalizationDialog owner, Class activityClass) {
    this.owner = owner;
    this.activityClass = activityClass;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      Intent intent = new Intent();
      intent.setClass(owner.context, activityClass);
      // NEW_TASK is set because the context held by the dialog need not be an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      owner.context.startActivity(intent);
    }
  }
}
