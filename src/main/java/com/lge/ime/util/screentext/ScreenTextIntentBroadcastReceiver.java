/*
 * Forwards the screen-text broadcast to an InputViewProxy, passing the from_penpop extra (false
 * when absent) as the request flag. The broadcast is ignored when the proxy given to the
 * constructor is null.
 */
package com.lge.ime.util.screentext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.ime.humaninterface.inputview.InputViewProxy;

public class ScreenTextIntentBroadcastReceiver extends BroadcastReceiver {
    private InputViewProxy controller;

    public ScreenTextIntentBroadcastReceiver(InputViewProxy controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().endsWith("com.lge.ime.intent.action.SCREEN_TEXT") && this.controller != null) {
            this.controller.requestScreenText(intent.getBooleanExtra("from_penpop", false));
        }
    }
}
