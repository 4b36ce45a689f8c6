/*
 * A network-usage dialog listener that, after the base handling, starts the row's dictionary
 * update only when the positive button is pressed; other buttons leave the row unchanged.
 */
package com.lge.ime.setting.dictupdate;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.ime.util.common.NetworkUsageDialogListener;

class NetworkUsageUpdateListener extends NetworkUsageDialogListener {
    final LanguagePreference preference;

    NetworkUsageUpdateListener(final LanguagePreference preference, Context context, final String status) {
        super(context, status);
        this.preference = preference;

    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        super.onClick(dialogInterface, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            preference.startUpdate();
        }
    }
}
