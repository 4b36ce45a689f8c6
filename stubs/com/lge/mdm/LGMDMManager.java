// Stand-in for LG's device-management framework class com.lge.mdm.LGMDMManager (no LG MDM policy is installed here).
package com.lge.mdm;

import android.content.ComponentName;

public class LGMDMManager {

    private static final LGMDMManager INSTANCE = new LGMDMManager();

    public static LGMDMManager getInstance() {
        return INSTANCE;
    }

    /** Without an LG MDM policy nothing forbids screen capture. */
    public boolean getAllowScreenCapture(ComponentName admin) {
        return true;
    }
}
