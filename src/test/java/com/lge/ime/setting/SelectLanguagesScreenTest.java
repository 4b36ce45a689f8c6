package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** S2: switching on an enabled language adds it to the writing languages; the last one can't be switched off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class SelectLanguagesScreenTest {

    @Before
    public void resetPrefs() {
        PrefsReset.reset();
    }

    @Test
    public void switchingOnALanguageSavesItAsWritingLanguage() {
        Activity activity = Robolectric.buildActivity(SelectLanguagesActivity.class).setup().get();
        SelectLanguagesFragment fragment = (SelectLanguagesFragment) activity.getFragmentManager()
                .findFragmentByTag(SelectLanguagesFragment.class.getName());
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);

        LanguageManager manager = LanguageManager.getInstance(activity);
        List<InputLanguage> writing = manager.getWritingLanguages();
        InputLanguagePreference selected = null;
        InputLanguagePreference other = null;
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            if (p instanceof InputLanguagePreference) {
                InputLanguagePreference row = (InputLanguagePreference) p;
                row.getView(null, list);
                if (writing.contains(row.getInputLanguage())) {
                    selected = row;
                } else if (other == null) {
                    other = row;
                }
            }
        }
        assertNotNull("no writing language row", selected);
        if (writing.size() == 1) {
            selected.performClick(screen);
            assertTrue(selected.isChecked());
            assertEquals(writing, manager.getWritingLanguages());
        }
        assertNotNull("no other enabled language among " + manager.getEnabledLanguages(), other);
        assertFalse(other.isChecked());
        other.performClick(screen);
        ShadowLooper.idleMainLooper();
        assertTrue(other.isChecked());
        assertTrue(manager.getWritingLanguages().contains(other.getInputLanguage()));
    }
}
