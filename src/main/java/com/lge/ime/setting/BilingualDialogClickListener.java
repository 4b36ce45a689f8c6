/*
 * Launches the activity matching a fixed intent action string when any dialog button is clicked,
 * using the context given at construction. The button index and the stored fragment are not used.
 */
package com.lge.ime.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.lge.ime.util.nullcheck.DebugAssert;

class BilingualDialogClickListener implements OnClickListener {

    final SelectLanguagesFragment fragment;
    final Context context;

    BilingualDialogClickListener(SelectLanguagesFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a context there is nothing to start the activity from, so the click is ignored.
        if (DebugAssert.checkNull(context)) {
            return;
        }

        final Intent intent = new Intent("com.lge.ime.setting.multilingual.MultilingualActivity");
        try {
            // If no activity answers the action, the exception is printed and the click ends
            // without navigation.
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
