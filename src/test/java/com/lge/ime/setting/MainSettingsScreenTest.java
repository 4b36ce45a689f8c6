/*
 * Builds MainSettingsActivity under Robolectric, with LgFrameworkDrawables shadowing Resources so
 * the rows' framework drawables resolve. Three behaviours are checked. The first covers the
 * toolbar title, the language-order summary, and the word-suggestion switch writing through to
 * default SharedPreferences. The second is the help row starting HelpActivity. The third is a
 * search_item extra highlighting the matching row.
 */
package com.lge.ime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.lge.ime.R;
import com.lge.ime.setting.search.SettingsSearchProviderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The main settings screen shows its title, lists the languages and its word-suggestion switch stores its value. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class MainSettingsScreenTest {

    @Test
    public void wordSuggestionSwitchStoresPreference() {
        Activity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        MainSettingsFragment fragment = (MainSettingsFragment) activity.getFragmentManager()
                .findFragmentByTag(MainSettingsFragment.class.getName());
        assertNotNull(fragment);
        // the collapsed app bar shows the screen's title in its toolbar
        android.view.ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The title counts only if some child is a visible TextView that is laid out with a width
        // above zero and shows the app name. A hidden or zero-width title fails the test.
        boolean titleShown = false;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            titleShown |= v instanceof android.widget.TextView && v.isShown() && v.getWidth() > 0
                    && activity.getString(R.string.ime_name).equals(((android.widget.TextView) v).getText().toString());
        }
        assertTrue(titleShown);
        // A null summary would mean the language order was not filled in when the screen was
        // built.
        assertNotNull(fragment.findPreference(activity.getString(R.string.preference_key_input_language_order)).getSummary());

        DividedSwitchPreference pref = (DividedSwitchPreference) fragment.findPreference("boolean_use_candidate_area");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The row is built with the fragment's list as parent so its switchWidget can be toggled
        // as a user would.
        View row = pref.getView(null, list);
        Switch widget = row.findViewById(R.id.switchWidget);
        boolean before = widget.isChecked();
        // Only the switch is toggled; no click on the row is made, so the change alone must reach
        // the preference.
        widget.setChecked(!before);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The old value is the read default, so this fails if nothing was written; the
        // preference's own state must agree too.
        assertEquals(!before, prefs.getBoolean("boolean_use_candidate_area", before));
        assertEquals(!before, pref.getChecked());
    }

    // the "Popup note" row opens help (here the app's own, with no help app installed)
    @Test
    public void popupNoteRowOpensHelp() {
        Activity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        String key = activity.getString(R.string.preference_key_guide_help);
        // The help row is found by key rather than by position, so reordering the screen does not
        // break the test. Every row with that key is clicked through the list's own item-click
        // path.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity returns the first intent the activity started; its component must
        // name HelpActivity.
        assertEquals(HelpActivity.class.getName(), org.robolectric.Shadows.shadowOf(activity)
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchItemIsHighlighted() {
        // Prepares the settings that SettingsSearchProviderTest uses, before the activity reads
        // the search_item extra.
        SettingsSearchProviderTest.installSettings(RuntimeEnvironment.getApplication(), true);
        String key = RuntimeEnvironment.getApplication().getString(R.string.preference_key_additional_settings);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainSettingsActivity.class)
                .putExtra("search_item", key);
        Activity activity = Robolectric.buildActivity(MainSettingsActivity.class, open).setup().get();
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        // The adapter's mHighlightedPosition is read by reflection; the preference at that index
        // must carry the searched key.
        int highlighted = ReflectionHelpers.getField(adapter, "mHighlightedPosition");
        assertEquals(key, ((android.preference.Preference) adapter.getItem(highlighted)).getKey());
        // Once handled, the activity is expected to replace the search_item extra with an empty
        // string.
        assertEquals("", activity.getIntent().getStringExtra("search_item"));
    }
}
