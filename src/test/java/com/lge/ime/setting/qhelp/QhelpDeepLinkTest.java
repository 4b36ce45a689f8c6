/*
 * Checks the QHelp deep link end to end. An intent carrying a request key under the extra named by
 * config_qhelp_key goes to QhelpIntentReceiverActivity, which must finish during setup, and the
 * activity it started is inspected. The language, symbol and height keys each map to a settings
 * action; the height intent carries FLAG_ACTIVITY_NEW_TASK alone and resolves to the app's
 * KeyboardHeightActivity. An unknown key starts nothing.
 */
package com.lge.ime.setting.qhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lge.ime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A QHelp request key opens the matching settings screen by its action; others open none. */
@RunWith(RobolectricTestRunner.class)
public class QhelpDeepLinkTest {

    @Test
    public void requestKeysOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // All four request keys come from string resources; an empty value would let keys collide,
        // so each is checked first, with its resource name in the failure message.
        for (int id : new int[] {R.string.config_qhelp_key, R.string.config_qhelp_key_language,
                R.string.config_qhelp_key_symbol, R.string.config_qhelp_key_height}) {
            assertFalse("QHelp request keys need values: " + app.getResources().getResourceEntryName(id),
                    app.getString(id).isEmpty());
        }
        assertEquals("com.lge.ime.setting.KoreanInputKeyboardActivity",
                launch(app.getString(R.string.config_qhelp_key_language)).getAction());
        assertEquals("com.lge.ime.setting.QwertyBottomLayoutActivity",
                launch(app.getString(R.string.config_qhelp_key_symbol)).getAction());
        Intent height = launch(app.getString(R.string.config_qhelp_key_height));
        assertEquals("com.lge.ime.setting.KeyboardHeightActivity", height.getAction());
        // Comparing the whole flag set demands NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, height.getFlags());
        // the action resolves to the app's own screen
        assertEquals("com.lge.ime.setting.KeyboardHeightActivity",
                app.getPackageManager().resolveActivity(height, 0).activityInfo.name);

        // An unknown key still finishes the receiver, which launch asserts, but leaves no started
        // activity, so null comes back.
        assertNull(launch("unknown"));
    }

    /**
     * Builds the receiver with the request key under the config_qhelp_key extra and returns the
     * next activity it started, or null if it started none.
     */
    private static Intent launch(String requestKey) {
        Intent request = new Intent().putExtra(
                RuntimeEnvironment.getApplication().getString(R.string.config_qhelp_key), requestKey);
        Activity activity = Robolectric.buildActivity(QhelpIntentReceiverActivity.class, request).setup().get();
        // The receiver must finish during setup whether or not it started anything.
        assertTrue(activity.isFinishing());
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
