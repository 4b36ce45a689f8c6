// Stand-in for LG's device-management framework class com.lge.mdm.LGMDMManager (an LG MDM policy store).
package com.lge.mdm;

import android.content.ComponentName;

public class LGMDMManager {

    private static final LGMDMManager INSTANCE = new LGMDMManager();

    private boolean allowScreenCapture = true;

    public static LGMDMManager getInstance() {
        return INSTANCE;
    }

    /** Set by a device admin; capture is allowed until a policy forbids it. */
    public void setAllowScreenCapture(ComponentName admin, boolean allow) {
        allowScreenCapture = allow;
    }

    public boolean getAllowScreenCapture(ComponentName admin) {
        return allowScreenCapture;
    }
}
