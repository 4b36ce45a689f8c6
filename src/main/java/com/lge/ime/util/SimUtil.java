/*
 * Reads SIM state and SIM country from TelephonyManager, with fallbacks when that service is
 * unavailable; context must be non-null.
 */
package com.lge.ime.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil {

    public static int getSimState(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Absent is reported when the telephony service cannot be obtained.
        int simState = TelephonyManager.SIM_STATE_ABSENT;
        if (tm != null) {
            simState = tm.getSimState();
        }

        return simState;
    }

    public static String getSimCountryCode(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            // An empty country code stands for no telephony service.
            return "";
        }
        return tm.getSimCountryIso();
    }
}
