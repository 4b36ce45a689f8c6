/*
 * Network-usage dialog listener for a MoreSettingFragment: it runs the base class handling for
 * every button, then, for the positive button only, starts the fragment's mHwrLangDownloadIntent.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.ime.util.common.NetworkUsageDialogListener;

class MoreSettingDownloadListener extends NetworkUsageDialogListener {

    final MoreSettingFragment fragment;

    MoreSettingDownloadListener(MoreSettingFragment fragment, Context context, String url) {
        super(context, url);
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startActivity(fragment.mHwrLangDownloadIntent);
        }
    }

}
