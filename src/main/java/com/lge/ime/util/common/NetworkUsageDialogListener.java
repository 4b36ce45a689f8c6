/*
 * Handles the buttons of the network-usage dialog and, on the positive button, records under the
 * caller's preference key whether the dialog should appear again. The dialog builder hands over
 * the dialog's checkbox through setDoNotShowThisAgain. The stored flag is the inverse of the
 * checkbox, so a checked box writes false.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

/**
 * Listener for network usage dialog. On the positive button, the "do not show this again"
 * state is saved in the default preferences under the given key.
 */
public class NetworkUsageDialogListener implements DialogInterface.OnClickListener {
    private static final String TAG = "NetUsageDialogListener";

    private Context mContext;
    private String mPrefKey;
    protected CheckBox mDoNotShowThisAgain;

    public NetworkUsageDialogListener(Context context, String prefKey) {
        mContext = context;
        mPrefKey = prefKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setDoNotShow();
        }
    }

    /**
     * Writes synchronously with commit and returns its result. If no checkbox was attached before
     * the click, or the context or key is null, nothing is stored and false is returned.
     */
    private boolean setDoNotShow() {
        if (mDoNotShowThisAgain == null || mContext == null || mPrefKey == null) {
            Log.e(TAG, "null check!! mDoNotShowThisAgain=" + mDoNotShowThisAgain
                    + ", mContext=" + mContext
                    + ", mPrefKey=" + mPrefKey);
            return false;
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            if (sharedPreferences != null) {
                SharedPreferences.Editor pref = sharedPreferences.edit();
                if (pref != null) {
                    pref.putBoolean(mPrefKey, !mDoNotShowThisAgain.isChecked());
                    return pref.commit();
                }
            }
            return false;
        }
    }

    /**
     * A null checkbox is ignored and any earlier one is kept, so a layout without a checkbox
     * leaves the preference untouched when the user confirms.
     */
    public void setDoNotShowThisAgain(final CheckBox doNotShowThisAgain) {
        if (doNotShowThisAgain == null) {
            return;
        }

        mDoNotShowThisAgain = doNotShowThisAgain;
        mDoNotShowThisAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing.
            }
        });
    }
}
