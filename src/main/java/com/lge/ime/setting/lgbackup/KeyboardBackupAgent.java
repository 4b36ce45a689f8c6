/*
 * Runs backup and restore of the keyboard's files for the LG backup framework. onBackup zips the
 * files chosen by BackupSizeCalculator.listBackupFiles while reporting progress, onRestore unzips
 * the archive and media-scans the extracted paths, and onRestoreOld media-scans a path list it is
 * given. Each path that reports does so through reportBackupResult, which stamps the package name
 * and version on the fail item and passes it to setBackupComplete. The restore paths then rerun
 * PreferenceInitializer.initialize.
 */
package com.lge.ime.setting.lgbackup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lge.bnr.framework.IBNRFrameworkAPI;
import com.lge.bnr.framework.LGBackupAgent;
import com.lge.bnr.framework.LGBackupException;
import com.lge.bnr.framework.LGBackupMediaScanner;
import com.lge.bnr.model.BNRFailItem;
import com.lge.ime.setting.PreferenceInitializer;

import java.io.File;
import java.util.ArrayList;

public class KeyboardBackupAgent extends LGBackupAgent {
    private static final String LOG_TAG = "c";

    private final Context mContext;
    private final String packageName;

    public KeyboardBackupAgent(final Context context, final Intent intent) {
        // Java requires the super call first, so the superclass receives the context before the
        // null check below can reject it.
        super(context, intent);

        if(context == null) {
            throw new NullPointerException("context");
        }

        mContext = context;
        // packageName identifies this app in every progress and completion call made to the
        // framework.
        packageName = mContext.getPackageName();
    }

    @Override
    public void onBackup(IBNRFrameworkAPI backupFramework) {
        Log.d(LOG_TAG, "onBackup()");
        BNRFailItem failItem = new BNRFailItem();
        try {



            // Progress goes to 0, to 20 once the file list is built, through 21 to 99 inside
            // writeZip, and finally to 100.
            backupFramework.setBackupProgress(packageName, 0);

            final File[] filesInfo = BackupSizeCalculator.listBackupFiles(mContext);
            // With no files to back up, no zip is written, yet progress still reaches 100 and fail
            // code 0 is reported.
            if (filesInfo != null && filesInfo.length > 0) {
                final ArrayList<File> filesInfoList = new ArrayList<File>(filesInfo.length);

                for (File f : filesInfo) {
                    if (f != null) {
                        filesInfoList.add(f);
                        Log.d(LOG_TAG, "backup file - " + f.getPath());
                    }
                }
                backupFramework.setBackupProgress(packageName, 20);
                Log.d(LOG_TAG, "start writeZipRootPath");
                writeZip(packageName, filesInfoList, 21, 99);
            }

            // backup finished
            backupFramework.setBackupProgress(packageName, 100);

            // Fail code 0 marks success; the LGBackupException branch replaces it with the
            // exception's error code.
            failItem.setFailCode(0);
        } catch (final LGBackupException e) {
            Log.e(LOG_TAG, "Backup Exception = " + e.getErrorCode().value());
            failItem.setFailCode(e.getErrorCode().value());
        } finally {
            // finally runs on every exit from the try, including unchecked exceptions, so a
            // completion call is made even when the zip step fails.
            reportBackupResult(backupFramework, failItem);
        }
    }

    @Override
    public void onBackupCancel(IBNRFrameworkAPI backupFramework) {
        Log.d(LOG_TAG, "onBackupCancel()");
        // isCancle is a static field on LGBackupAgent, so setting it affects every agent instance
        // in the process; this method only sets it.
        LGBackupAgent.isCancle = true;

    }

    @Override
    public void onRestore(IBNRFrameworkAPI backupFramework, int infoCount, String infoCountPackage,
                          String infoCountversion) {
        Log.d(LOG_TAG, "onRestore()");
        BNRFailItem failItem = new BNRFailItem();
        try {
            ArrayList<String> filePathList = writeUnzip(packageName, null, 0, 80);
            if (filePathList != null) {
                for (String s : filePathList) {
                    Log.d(LOG_TAG, "Unzip file : " + s);
                }
                // Once the unzip returns a list, progress jumps straight to 100 before the media
                // scan runs.
                backupFramework.setRestoreProgress(packageName, 100);

                LGBackupMediaScanner media = new LGBackupMediaScanner(mContext, filePathList);
                media.runMediaScan();
                failItem.setFailCode(0);
            } else {
                // When the unzip returns null, no fail code is set on the item, which is still
                // reported in the finally block.
                Log.d(LOG_TAG, "filePathList is null");
            }

        } catch (LGBackupException e) {
            Log.d(LOG_TAG, "Restore Exception = " + e.getErrorCode().value());
            failItem.setFailCode(e.getErrorCode().value());
        } finally {
            reportBackupResult(backupFramework, failItem);
            // Runs after the result is reported, on every exit from the try, failures included.
            PreferenceInitializer.initialize(mContext);
        }
    }

    @Override
    public void onRestoreOld(IBNRFrameworkAPI backupFramework,
                             ArrayList<String> filePathList) {
        Log.d(LOG_TAG, "onRestoreOld()");
        BNRFailItem failItem = new BNRFailItem();
        // A null list returns before reportBackupResult, so the framework gets no completion call
        // on this path.
        if (filePathList == null) {
            Log.d(LOG_TAG, "filePathList is null.");
            return;
        }
        Log.d(LOG_TAG, "filePathList " + filePathList);
        LGBackupMediaScanner media = new LGBackupMediaScanner(mContext, filePathList);
        media.runMediaScan();

        backupFramework.setRestoreProgress(packageName, 100);
        // No fail code is set here, so the item is sent with whatever BNRFailItem holds by
        // default.
        reportBackupResult(backupFramework, failItem);
        PreferenceInitializer.initialize(mContext);
    }

    private void reportBackupResult(IBNRFrameworkAPI backupFramework,
                                    BNRFailItem failItem) {
        failItem.setPackageNm(packageName);
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(packageName, 0);
            failItem.setPackageVersion(packageinfo.versionName);
            failItem.setPackageVersionCode(packageinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, "Backup Exception = NameNotFoundException");
        }
        backupFramework.setBackupComplete(packageName, failItem);
    }



}
