/*
 * Builds the select-languages activity and finds one enabled language that is not yet a writing
 * language. That language is switched on by a click on its row and switched off by a real touch on
 * its switch. Before that, when only one writing language exists, clicking its row must leave it
 * checked and the stored list unchanged. Each check reads the writing languages back from the
 * language manager, so it verifies what was stored rather than only the row state. tapSwitch finds
 * the shown list child by title and sends touch events to the centre of its switch.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;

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
import java.util.concurrent.TimeUnit;

/** Switching on an enabled language adds it to the writing languages; the last one can't be switched off. */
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
                // Asks each row for its view with the list as parent, so every row is bound before
                // it is clicked or its checked state is read.
                row.getView(null, list);
                // selected ends up as the last row whose language is a writing language; other
                // keeps only the first row outside the writing languages.
                if (writing.contains(row.getInputLanguage())) {
                    selected = row;
                } else if (other == null) {
                    other = row;
                }
            }
        }
        assertNotNull("no writing language row", selected);
        // With a single writing language, switching it off must be refused: the click leaves the
        // row checked and the stored list equal to the one read before.
        if (writing.size() == 1) {
            selected.performClick(screen);
            assertTrue(selected.isChecked());
            assertEquals(writing, manager.getWritingLanguages());
        }
        assertNotNull("no other enabled language among " + manager.getEnabledLanguages(), other);
        assertFalse(other.isChecked());
        other.performClick(screen);
        // Idling runs any work the click posted to the main looper before the stored list is read.
        ShadowLooper.idleMainLooper();
        assertTrue(other.isChecked());
        assertTrue(manager.getWritingLanguages().contains(other.getInputLanguage()));

        // a tap on the switch itself reaches the row: the language is switched off again
        tapSwitch(list, other);
        assertFalse(other.isChecked());
        assertFalse(manager.getWritingLanguages().contains(other.getInputLanguage()));
    }

    /** Taps with real touch events the centre of the switch on the row's shown view. */
    static void tapSwitch(ListView list, Preference row) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals(row.getTitle().toString())) {
                View widget = item.findViewById(R.id.switch_widget);
                int[] at = new int[2];
                int[] origin = new int[2];
                widget.getLocationInWindow(at);
                list.getLocationInWindow(origin);
                // getLocationInWindow gives window coordinates, so subtracting the list's position
                // makes them list-relative, and half the widget size moves to its centre; a switch
                // at x=620 in a list at x=20 with width 80 gives 620 - 20 + 40 = 640.
                ImeSession.touch(list, at[0] - origin[0] + widget.getWidth() / 2f,
                        at[1] - origin[1] + widget.getHeight() / 2f, 60);
                // the list clicks the item once its pressed state has shown
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        // Reached when no shown child carries the row's title, for example when the row is not
        // among the list's laid-out children.
        throw new AssertionError("row not shown: " + row.getTitle());
    }
}
