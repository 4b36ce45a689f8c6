// Stand-in for the LG backup framework's com.lge.bnr.framework.LGBackupAgent (runs a backup or restore and does its file work).
package com.lge.bnr.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lge.bnr.model.BNRFailItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * One backup or restore of an app's files. The backup is a zip named after the package in the
 * folder given by the request's BNR_PATH extra (default: LGBackup on external storage); entries
 * are paths relative to the app's data folder, and a restore writes them back there. Progress and
 * the result go out as broadcasts: {@link #ACTION_PROGRESS} and {@link #ACTION_COMPLETE}.
 */
public abstract class LGBackupAgent {
    public static final String ACTION_PROGRESS = "com.lge.bnr.intent.action.PROGRESS";
    public static final String ACTION_COMPLETE = "com.lge.bnr.intent.action.COMPLETE";
    public static final String EXTRA_PATH = "BNR_PATH";

    /** Set by a cancel request; a running zip stops at the next file. */
    public static volatile boolean isCancle;

    private final Context context;
    private final Intent intent;
    private final IBNRFrameworkAPI framework = new BroadcastReporter();

    public LGBackupAgent(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public abstract void onBackup(IBNRFrameworkAPI backupFramework);

    public abstract void onBackupCancel(IBNRFrameworkAPI backupFramework);

    public abstract void onRestore(IBNRFrameworkAPI backupFramework, int infoCount,
            String infoCountPackage, String infoCountversion);

    public abstract void onRestoreOld(IBNRFrameworkAPI backupFramework, ArrayList<String> filePathList);

    public void startBackup() {
        isCancle = false;
        onBackup(framework);
    }

    public void startRestore() {
        isCancle = false;
        String pkg = context.getPackageName();
        int count = 0;
        File zip = backupFile(pkg);
        if (zip.isFile()) {
            try (ZipFile zipFile = new ZipFile(zip)) {
                count = zipFile.size();
            } catch (IOException e) {
                count = 0;
            }
        }
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to report
        }
        onRestore(framework, count, pkg, version);
    }

    public void startRestoreOld(ArrayList<String> filePathList) {
        isCancle = false;
        onRestoreOld(framework, filePathList);
    }

    /** Zips the files into the package's backup file, reporting progress from fromPct to toPct. */
    protected void writeZip(String pkg, ArrayList<File> files, int fromPct, int toPct)
            throws LGBackupException {
        File zip = backupFile(pkg);
        File parent = zip.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new LGBackupException(LGBackupException.ErrorCode.IO_ERROR, "cannot create " + parent, null);
        }
        File dataDir = dataDir();
        File partial = new File(zip.getPath() + ".part");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(partial))) {
            for (int i = 0; i < files.size(); i++) {
                if (isCancle) {
                    throw new LGBackupException(LGBackupException.ErrorCode.CANCELED, "backup canceled", null);
                }
                File file = files.get(i);
                out.putNextEntry(new ZipEntry(relativePath(dataDir, file)));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
                framework.setBackupProgress(pkg, fromPct + (toPct - fromPct) * (i + 1) / files.size());
            }
        } catch (IOException e) {
            partial.delete();
            throw new LGBackupException(LGBackupException.ErrorCode.IO_ERROR, e.getMessage(), e);
        } catch (LGBackupException e) {
            partial.delete();
            throw e;
        }
        if (!partial.renameTo(zip)) {
            partial.delete();
            throw new LGBackupException(LGBackupException.ErrorCode.IO_ERROR, "cannot write " + zip, null);
        }
    }

    /**
     * Writes the entries of the zip at zipPath (null: the package's backup file) back under the
     * data folder and returns the written paths, reporting progress from fromPct to toPct.
     */
    protected ArrayList<String> writeUnzip(String pkg, String zipPath, int fromPct, int toPct)
            throws LGBackupException {
        File zip = zipPath != null ? new File(zipPath) : backupFile(pkg);
        if (!zip.isFile()) {
            throw new LGBackupException(LGBackupException.ErrorCode.NO_BACKUP_FILE, "no backup " + zip, null);
        }
        ArrayList<String> written = new ArrayList<>();
        try {
            int total;
            try (ZipFile zipFile = new ZipFile(zip)) {
                total = Math.max(1, zipFile.size());
            }
            File dataDir = dataDir().getCanonicalFile();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File target = new File(dataDir, entry.getName()).getCanonicalFile();
                    if (!target.getPath().startsWith(dataDir.getPath() + File.separator)) {
                        throw new IOException("entry outside the data folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                    written.add(target.getPath());
                    framework.setRestoreProgress(pkg, fromPct + (toPct - fromPct) * written.size() / total);
                }
            }
        } catch (IOException e) {
            throw new LGBackupException(LGBackupException.ErrorCode.IO_ERROR, e.getMessage(), e);
        }
        return written;
    }

    private File backupFile(String pkg) {
        String path = intent != null ? intent.getStringExtra(EXTRA_PATH) : null;
        File folder = path != null ? new File(path)
                : new File(Environment.getExternalStorageDirectory(), "LGBackup");
        return new File(folder, pkg + ".zip");
    }

    private File dataDir() {
        return new File(context.getApplicationInfo().dataDir);
    }

    private static String relativePath(File dataDir, File file) throws IOException {
        String base = dataDir.getCanonicalPath() + File.separator;
        String path = file.getCanonicalPath();
        if (!path.startsWith(base)) {
            throw new IOException("file outside the data folder: " + file);
        }
        return path.substring(base.length());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private int mode() {
        return intent != null ? intent.getIntExtra("BNR_MODE", 0) : 0;
    }

    /** Reports to the backup app by broadcast. */
    private class BroadcastReporter implements IBNRFrameworkAPI {
        @Override
        public void setBackupProgress(String packageName, int percent) {
            send(new Intent(ACTION_PROGRESS).putExtra("sPackageName", packageName).putExtra("PROGRESS", percent));
        }

        @Override
        public void setRestoreProgress(String packageName, int percent) {
            setBackupProgress(packageName, percent);
        }

        @Override
        public void setBackupComplete(String packageName, BNRFailItem failItem) {
            send(new Intent(ACTION_COMPLETE).putExtra("sPackageName", packageName)
                    .putExtra("FAIL_CODE", failItem.getFailCode())
                    .putExtra("PACKAGE_VERSION", failItem.getPackageVersion())
                    .putExtra("PACKAGE_VERSION_CODE", failItem.getPackageVersionCode()));
        }

        private void send(Intent report) {
            context.sendBroadcast(report.putExtra("BNR_MODE", mode()));
        }
    }
}
