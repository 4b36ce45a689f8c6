/*
 * Opens the keyboard height and layout hub with English as the only writing language. Clicking the
 * bottom-row entry must start QwertyBottomLayoutActivity. Flipping the second-label switch must
 * store its new value.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The hub opens the bottom-row editor and stores its switches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class KeyboardHeightAndLayoutScreenTest {

    @Test
    public void opensTheBottomRowEditorAndStoresASwitch() {
        LanguageManager.getInstance(PrefsReset.reset()).saveWritingLanguages(Arrays.asList(InputLanguage.English));
        Activity activity = Robolectric.buildActivity(KeyboardHeightAndLayoutActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();

        // Robolectric records the started intent instead of launching it, so the next started
        // activity can be read back.
        screen.findPreference(activity.getString(R.string.preference_key_keyboard_bottom_row)).performClick(screen);
        assertEquals(QwertyBottomLayoutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CustomSwitchPreference secondLabel = (CustomSwitchPreference) screen.findPreference("boolean_display_second_label");
        // Binds the switch to a row of the fragment's list before the click, as the list would
        // when showing it.
        secondLabel.getView(null, (ListView) fragment.getView().findViewById(android.R.id.list));
        // The value before the click is also the read default, so the check fails if the click
        // wrote nothing.
        boolean before = secondLabel.isChecked();
        secondLabel.performClick(screen);
        assertEquals(!before, Prefs.getBoolean(activity, "boolean_display_second_label", before));
    }
}
