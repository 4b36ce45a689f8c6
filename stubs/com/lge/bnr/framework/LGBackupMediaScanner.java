// Stand-in for the LG backup framework's com.lge.bnr.framework.LGBackupMediaScanner (media scan of restored files).
package com.lge.bnr.framework;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

public class LGBackupMediaScanner {
    private final Context context;
    private final ArrayList<String> paths;

    public LGBackupMediaScanner(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void runMediaScan() {
        if (context != null && paths != null && !paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }
}
