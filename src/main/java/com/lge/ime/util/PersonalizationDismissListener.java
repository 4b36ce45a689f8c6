/*
 * Records in preferences that the personalization prompt has been seen, on every dismissal,
 * whether by either button or by cancelling.
 */
package com.lge.ime.util;

import android.content.DialogInterface;

import com.lge.ime.util.prefs.Prefs;

class PersonalizationDismissListener implements DialogInterface.OnDismissListener {
  final PersonalizationDialog owner;

  PersonalizationDismissListener(PersonalizationDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    Prefs.putBoolean(owner.context,
        "boolean_personalization_proceed_checked", true);
  }
}
