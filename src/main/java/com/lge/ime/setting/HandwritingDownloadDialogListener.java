/*
 * Handles the buttons of the handwriting download dialog: the inherited NetworkUsageDialogListener
 * click handling runs for every button, and only the positive button then starts the owning
 * fragment's mHwrLangDownloadIntent.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.ime.util.common.NetworkUsageDialogListener;

class HandwritingDownloadDialogListener extends NetworkUsageDialogListener {

    final HandwritingSettingFragment fragment;

    HandwritingDownloadDialogListener(HandwritingSettingFragment fragment, Context context, String prefsName) {
        super(context, prefsName);
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        super.onClick(dialogInterface, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startActivity(fragment.mHwrLangDownloadIntent);
        }
    }
}
