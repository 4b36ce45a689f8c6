/*
 * Gathers the app's backup payload, which is every entry in the shared_prefs directory under the
 * app data directory plus every file in the files directory whose name ends in ".bin" ignoring
 * case, and sums their byte lengths. listBackupFiles builds the list for both the size report and
 * the backup agent, so the reported size and the archived files come from the same selection.
 */
package com.lge.ime.setting.lgbackup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class BackupSizeCalculator {
    static File[] listBackupFiles(final Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        File prefDir = new File(appInfo.dataDir, "shared_prefs");
        File filesDir = context.getFilesDir();
        File[] preferenceFiles = prefDir.listFiles();
        File[] binFileList = filesDir.listFiles(new BinFileFilter());
        // listFiles returns null when a directory is missing or unreadable. Swapping in an empty
        // array keeps the concatenation below working, so the result is never null.
        if (preferenceFiles == null)
            preferenceFiles = new File[0];
        if (binFileList == null)
            binFileList = new File[0];
        final int fileslen = preferenceFiles.length + binFileList.length;
        final File[] allFiles = new File[fileslen];
        // Preference entries come first, then .bin files; with 3 preference files and 2 .bin
        // files, the .bin files land at indexes 3 and 4.
        if (allFiles.length != 0) {
            System.arraycopy(preferenceFiles, 0, allFiles, 0,
                    preferenceFiles.length);
            System.arraycopy(binFileList, 0, allFiles,
                    preferenceFiles.length, binFileList.length);
        }

        return allFiles;
    }

    static long calculateBackupSize(Context ctxt) {
        if (com.lge.ime.util.nullcheck.DebugAssert.checkNull(ctxt)) { return 0; }

        long totalsize = 0;
        File[] f = listBackupFiles(ctxt);
        if (f != null && f.length > 0) {
            for (File file : f) {
                // File.length gives 0 for a file that no longer exists, so a file removed between
                // listing and summing adds nothing.
                totalsize += file.length();
            }
        }

        return totalsize;
    }

    private static class BinFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            // Lowercasing makes names such as "DATA.BIN" match as well.
            fileName = fileName.toLowerCase();
            return fileName.endsWith(".bin");
        }
    }

}
