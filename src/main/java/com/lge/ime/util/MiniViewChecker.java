/*
 * Listens for a settings-changed broadcast and mirrors its boolean extra into the default shared
 * preferences under the mini view mode key, treating a missing extra as false. A null intent, any
 * other action or unavailable preferences leave the stored value untouched, and apply() writes
 * asynchronously.
 */
package com.lge.ime.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lge.ime.util.nullcheck.DebugAssert;

public class MiniViewChecker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugAssert.checkNull(intent)) {
            return;
        }
        String action = intent.getAction();
        if (!"com.lge.android.intent.action.MINIVIEW_SETTINGS_CHANGED".equals(action)) {
            return;
        }
        boolean isVisible = intent.getBooleanExtra("com.lge.intent.extra.MINIVIEW_ALIVE", false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (DebugAssert.checkNull(preferences)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("boolean_mini_view_mode", isVisible);
        editor.apply();
    }
}
