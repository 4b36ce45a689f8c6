/*
 * Opens the auto-correction screen through Start after resetting preferences and saving English as
 * the only writing language. It then picks a new level on the English row through the row's list
 * dialog. The level is checked in two places: AutoCorrectionSettings and the row's stored value.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.lge.ime.Start;
import com.lge.ime.util.AutoCorrectionSettings;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The level picked for a writing language is the auto-correction level the keyboard reads for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class AutoCorrectionScreenTest {

    @Test
    public void pickedLevelIsStoredPerLanguage() throws Exception {
        // Starts from reset preferences, so the languages and level seen below come only from this
        // test.
        Context app = PrefsReset.reset();
        LanguageManager.getInstance(app).saveWritingLanguages(Arrays.asList(InputLanguage.English));
        // opened from the start, which installs the word engine as a device has it
        Activity activity = Start.openActivity(AutoCorrectionPreferenceActivity.class.getName());
        // The title confirms that the auto-correction screen is the one opened.
        assertEquals(activity.getString(com.lge.ime.R.string.sp_auto_correction_NORMAL), activity.getTitle().toString());
        AutoCorrectionSettings settings = AutoCorrectionSettings.getInstance(app);
        // Picks a level different from the current one among four, wrapping 3 to 0; a current
        // level of 1 gives 2. The check at the end can then pass only if the pick was stored.
        int level = (settings.getAutoCorrectionLevel(InputLanguage.English) + 1) % 4;
        PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager().getFragments().get(0)).getPreferenceScreen();
        ListPreference english = null;
        // Keeps the last list row on the screen; the test takes that to be the English row.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof ListPreference) {
                english = (ListPreference) screen.getPreference(i);
            }
        }
        assertNotNull("no language row", english);
        english.performClick(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item at position level, so the dialog's entry order must match the level
        // numbers for the checks below to hold.
        dialog.getListView().performItemClick(null, level, level);
        // the preference posts the dismiss to the dialog's window, which the host never attaches
        dialog.dismiss();
        // Runs the work posted by the click and the dismiss before the stored values are read.
        ShadowLooper.idleMainLooper();

        assertEquals(level, settings.getAutoCorrectionLevel(InputLanguage.English));
        // The preference holds the same level as a string.
        assertEquals(Integer.toString(level), english.getValue());
    }
}
