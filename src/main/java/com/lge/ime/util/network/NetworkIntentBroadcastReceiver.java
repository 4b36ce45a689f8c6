/*
 * Listens for SIM state broadcasts and, once the SIM reports LOADED, reads the
 * persist.radio.iccid-changed system property to pick which message to post to a
 * NetworkConfigHandler one second later. Each status has its own message code. Any pending message
 * with that code is removed first, so repeated broadcasts within the second collapse into one
 * delivery.
 */
package com.lge.ime.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lge.ime.util.common.SystemProperties;

public class NetworkIntentBroadcastReceiver extends BroadcastReceiver {
    private NetworkConfigHandler handler;

    public NetworkIntentBroadcastReceiver(NetworkConfigHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched with endsWith, and the ss extra must equal LOADED; any other ss
        // value ends the call without posting.
        if (intent.getAction().endsWith("android.intent.action.SIM_STATE_CHANGED") && "LOADED".equals(intent.getStringExtra("ss"))) {
            // An unset property reads as 0 and takes the not-changed path, which posts message 2.
            int iccidChanged = SystemProperties.getInt("persist.radio.iccid-changed", 0);
            if (this.handler == null) {
                return;
            }
            switch (iccidChanged) {
                case 0:
                    Log.i("NetworkIntentReceiver", "SIM STATUS : NOT CHANGED");
                    this.handler.removeMessages(2);
                    this.handler.sendEmptyMessageDelayed(2, 1000);
                    return;
                case 1:
                    Log.i("NetworkIntentReceiver", "SIM STATUS : CHANGED");
                    this.handler.removeMessages(0);
                    this.handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                case 2:
                    Log.i("NetworkIntentReceiver", "SIM STATUS : CHANGED AT FIRST");
                    this.handler.removeMessages(1);
                    this.handler.sendEmptyMessageDelayed(1, 1000);
                    return;
                default:
                    return;
            }
        }
    }
}
