/*
 * Deferred task that, when run, asks the given PersonalizationDialog helper to show the stored
 * dialog against the fragment's root view, read at run time rather than at construction.
 */
package com.lge.ime.setting;

import android.app.Dialog;

import com.lge.ime.util.PersonalizationDialog;

class DialogShowRunnable implements Runnable {

    final MainSettingsFragment fragment;

    final PersonalizationDialog helper;

    final Dialog dialog;

    DialogShowRunnable(MainSettingsFragment fragment, PersonalizationDialog helper, Dialog dialog) {
        this.fragment = fragment;
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        helper.showDialog(this.fragment.getView(), this.dialog);
    }

}
