/*
 * Reports whether the RTT full layout is enabled by reading a boolean resource, falling back to
 * false when context or resources are missing.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;

public class RttLayoutUtil {

    public static boolean isRttFullLayoutEnabled(Context context) {
        if (context != null) {
            // Get resources
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getBoolean(R.bool.pref_defval_rtt_full_layout);
            }
        }

        return false;
    }
}
