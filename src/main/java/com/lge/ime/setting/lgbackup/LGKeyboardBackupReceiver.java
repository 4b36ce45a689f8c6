/*
 * Handles the LG backup framework's broadcasts for this app. A QUERY action is answered at once
 * with a response broadcast carrying the package name and, in backup mode, the computed backup
 * size. A REQUEST action starts a worker thread that builds a KeyboardBackupAgent and runs a
 * backup for mode 1, a restore for mode 2, or an old-list restore for mode 3. Other actions and
 * modes are ignored.
 */
package com.lge.ime.setting.lgbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lge.bnr.framework.LGBackupAgent;

import java.util.ArrayList;

public class LGKeyboardBackupReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = LGKeyboardBackupReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null ||  intent == null) {
            Log.d(LOG_TAG, "argument is null!");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.d(LOG_TAG, "action of intent is null!");
            return;
        }

        Log.d(LOG_TAG, "onReceive() - " + action);
        Bundle bundleObject = intent.getExtras();
        // A missing extras bundle, or a bundle without BNR_MODE, gives mode 0. That mode matches
        // no branch below, except that QUERY is still answered, without a size.
        int bnr_mode = (bundleObject == null) ? 0 : bundleObject.getInt("BNR_MODE");

        if (action.equals("com.lge.bnr.intent.action.QUERY")) {
            Log.d(LOG_TAG, "LGKeyboardBackupReceiver send broadcast. pkg:"+context.getPackageName());
            // The size is computed for every QUERY, even when the mode means it will not be
            // attached.
            final long size = BackupSizeCalculator.calculateBackupSize(context);
            final Intent rspIntent = new Intent();
            rspIntent.setAction("com.lge.bnr.REPONSE");
            rspIntent.putExtra("sPackageName", context.getPackageName());
            // mode 1: backup
            if (bnr_mode == 1) {
                rspIntent.putExtra("BackupSize", size);
            }
            // also deliver to background receivers
            rspIntent.addFlags(0x01000000);
            context.sendBroadcast(rspIntent);

        } else if (action.equals("com.lge.bnr.intent.action.REQUEST_com.lge.ime")) {
            // mode 1: backup, 2: restore, 3: rollback
            if (bnr_mode == 1) {
                // The application context is passed because the thread keeps running after
                // onReceive returns, and the file work runs off the receiver's thread.
                BackupTask bt = new BackupTask(context.getApplicationContext(), intent);
                new Thread(bt).start();

            } else if (bnr_mode == 2 ||
                    bnr_mode == 3) {
                RestoreTask bt = new RestoreTask(context.getApplicationContext(), intent);
                new Thread(bt).start();
            }
        }
    }

    private class BackupTask implements Runnable {
        private Context context;
        private Intent intent;
        public BackupTask(final Context context, final Intent intent) {
            this.context = context;
            this.intent = intent;
        }
        @Override
        public void run() {
            LGBackupAgent bt = new KeyboardBackupAgent(context, intent);
            bt.startBackup();
        }
    }

    private class RestoreTask implements Runnable {
        private Context context = null;
        private Intent intent;
        public RestoreTask(final Context context, final Intent intent) {
            this.context = context;
            this.intent = intent;
        }
        @Override
        public void run() {
            if (intent == null) { return ;}
            LGBackupAgent bt = new KeyboardBackupAgent(context, intent);
            // The mode is read again from the intent. Any value other than 2 goes to
            // startRestoreOld with the OLD_FILELIST extra, which is null when that extra is
            // absent.
            int mode = intent.getIntExtra("BNR_MODE", 2);
            ArrayList<String> oldfilelist = intent.getStringArrayListExtra("OLD_FILELIST");
            if (2 == mode) {
                bt.startRestore();
            } else {
                bt.startRestoreOld(oldfilelist);

            }
        }
    }


}
