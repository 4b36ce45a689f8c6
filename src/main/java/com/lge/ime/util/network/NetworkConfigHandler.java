/*
 * Handles the delayed messages posted after SIM state changes. For message codes 0, 1 and 2 it
 * passes the current resource configuration to the LanguageManager singleton's
 * onConfigurationChanged. Any other code, a null Resources or a null manager does nothing.
 */
package com.lge.ime.util.network;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.nullcheck.DebugAssert;

public class NetworkConfigHandler extends Handler {
    private Context context;

    public NetworkConfigHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Resources res = this.context.getResources();
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            // The three codes are handled the same way here; they stay distinct so the receiver
            // can replace a pending message for one SIM status without removing another.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                    LanguageManager config = LanguageManager.getInstance(this.context);
                    if (!DebugAssert.checkNull(config)) {
                        config.onConfigurationChanged(configuration);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
