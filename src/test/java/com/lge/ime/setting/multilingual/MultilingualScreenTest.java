/*
 * Drives the multilingual settings screen in Robolectric, starting from the context
 * PrefsReset.reset returns. Three writing languages are saved, the activity is built, and the
 * first three language rows are tapped in order. The test then checks that the third tap leaves
 * its row unchecked, that MultilingualSettings pairs the first two languages with each other, and
 * that the third is paired with nothing.
 */
package com.lge.ime.setting.multilingual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.lge.ime.definition.Language;
import com.lge.ime.setting.LgFrameworkDrawables;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.setting.ToastWithoutText;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Two languages switched on become each other's suggestion language; a third is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LgFrameworkDrawables.class, ToastWithoutText.class})
public class MultilingualScreenTest {

    @Test
    public void twoLanguagesAtMost() {
        Context app = PrefsReset.reset();
        // Three writing languages give the screen three rows to toggle, one more than the screen
        // lets be on together.
        LanguageManager.getInstance(app).saveWritingLanguages(
                Arrays.asList(InputLanguage.English, InputLanguage.French, InputLanguage.Deutsch));
        Activity activity = Robolectric.buildActivity(MultilingualActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        List<Language> languages = MultilingualSettings.getLanguages(activity);
        LanguagePreference[] rows = new LanguagePreference[3];
        for (int i = 0; i < 3; i++) {
            // Index 0 of the screen is skipped: the language rows sit at indexes 1 to 3, after one
            // leading preference.
            rows[i] = (LanguagePreference) screen.getPreference(i + 1);
            // Each row's view is created against the fragment's list before any row is clicked.
            rows[i].getView(null, list);
        }

        rows[0].performClick(screen);
        rows[1].performClick(screen);
        // This click comes when two languages are already on, so the screen must refuse it.
        rows[2].performClick(screen);
        assertFalse(rows[2].isChecked());
        // The first language's only other language is the second, the pair formed by the first two
        // clicks.
        assertEquals(Collections.singletonList(languages.get(1)),
                MultilingualSettings.getOtherLanguages(activity, languages.get(0)));
        // The refused third language ends up paired with no language at all.
        assertEquals(Collections.emptyList(), MultilingualSettings.getOtherLanguages(activity, languages.get(2)));
    }
}
