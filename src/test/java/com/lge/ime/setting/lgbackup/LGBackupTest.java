/*
 * Exercises the app's backup support the way the backup framework calls it. A content provider
 * update returns the size in kilobytes, a query broadcast gets a reply with the byte size, and
 * request broadcasts make the app zip its files into the backup folder and later restore from it.
 * setUp writes two preferences and a small word file, so both files exist; deleting them stands
 * for a fresh install. The request helper polls for the completion broadcast, sleeping between
 * checks, since the report need not arrive while the looper is idled.
 */
package com.lge.ime.setting.lgbackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lge.bnr.framework.LGBackupAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * LG Backup asks for the size, then has the receiver back up the preferences and the user word
 * files into the backup folder and restore them into an install that has lost them.
 */
@RunWith(RobolectricTestRunner.class)
public class LGBackupTest {
    private static final String REQUEST = "com.lge.bnr.intent.action.REQUEST_com.lge.ime";

    private Application app;
    private File backupFolder;
    private File words;
    private File prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backupFolder = new File(app.getCacheDir(), "bnr");
        // Committing the values makes sure the default preferences file exists on disk before its
        // size is measured.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("boolean_is_7_0_pref", true)
                .putString("string_backup_probe", "kept").commit();
        // The default shared preferences file: the package name plus _preferences.xml under
        // shared_prefs in the data directory.
        prefs = new File(new File(app.getApplicationInfo().dataDir, "shared_prefs"),
                app.getPackageName() + "_preferences.xml");
        words = new File(app.getFilesDir(), "user_words.bin");
        Files.write(words.toPath(), "hello world".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sizeQueryBackupAndRestore() throws Exception {
        assertTrue(prefs.isFile());
        // The expected backup size is the sum of both files' lengths.
        long bytes = prefs.length() + words.length();
        int kb = app.getContentResolver().update(Uri.parse("content://com.lge.ime.backup"),
                new ContentValues(), null, null);
        // The provider answers in whole kilobytes, rounded down but never below 1: 2,500 bytes
        // give 2, and 300 bytes give 1.
        assertEquals(Math.max(1, (int) (bytes / 1024)), kb);

        app.sendBroadcast(new Intent("com.lge.bnr.intent.action.QUERY").putExtra("BNR_MODE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = last("com.lge.bnr.REPONSE");
        assertEquals(app.getPackageName(), reply.getStringExtra("sPackageName"));
        assertEquals(bytes, reply.getLongExtra("BackupSize", -1));

        request(1);
        // The backup lands as a zip named after the package, in the folder passed with the
        // request.
        assertTrue(new File(backupFolder, app.getPackageName() + ".zip").isFile());

        // a fresh install: neither the preferences file nor the word file is there
        byte[] savedPrefs = Files.readAllBytes(prefs.toPath());
        assertTrue(prefs.delete());
        assertTrue(words.delete());
        request(2);
        assertEquals("hello world", new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(savedPrefs, Files.readAllBytes(prefs.toPath()));
    }

    @Test
    public void restoreWithoutBackupReportsFailure() throws Exception {
        // With no zip in the backup folder, a restore reports a non-zero FAIL_CODE and creates no
        // zip.
        Intent complete = request(2);
        assertTrue(complete.getIntExtra("FAIL_CODE", 0) != 0);
        assertFalse(new File(backupFolder, app.getPackageName() + ".zip").exists());
    }

    /** Sends a backup (1) or restore (2) request and waits for the agent's completion report. */
    private Intent request(int mode) throws InterruptedException {
        // Only broadcasts sent after this point count, so an earlier completion report cannot
        // satisfy a later request.
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(REQUEST).putExtra("BNR_MODE", mode)
                .putExtra(LGBackupAgent.EXTRA_PATH, backupFolder.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 500 checks 10 ms apart, about five seconds in all, each scanning the new
        // broadcasts newest first.
        for (int i = 0; i < 500; i++) {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (int j = sent.size() - 1; j >= before; j--) {
                if (LGBackupAgent.ACTION_COMPLETE.equals(sent.get(j).getAction())) {
                    // The report must carry the same mode as the request.
                    assertEquals(mode, sent.get(j).getIntExtra("BNR_MODE", 0));
                    return sent.get(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no completion report for mode " + mode);
    }

    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        // Fails the test with the action in its message when no such broadcast was sent.
        assertNotNull(action + " not sent", null);
        return null;
    }
}
