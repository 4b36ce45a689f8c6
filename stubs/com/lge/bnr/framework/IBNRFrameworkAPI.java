// Stand-in for the LG backup framework's com.lge.bnr.framework.IBNRFrameworkAPI (progress and result sink).
package com.lge.bnr.framework;

import com.lge.bnr.model.BNRFailItem;

public interface IBNRFrameworkAPI {
    void setBackupProgress(String packageName, int percent);

    void setRestoreProgress(String packageName, int percent);

    void setBackupComplete(String packageName, BNRFailItem failItem);
}
