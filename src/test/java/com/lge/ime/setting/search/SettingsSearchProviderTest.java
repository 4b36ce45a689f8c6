/*
 * Queries the keyboard's search content provider the way the Settings search does, after
 * installing a com.android.settings package whose config_search_enabled bool turns the search on
 * or off. With search on, the raw index must hold 32 rows of 20 columns with the expected label,
 * path, target class and enabled flags, while the XML and non-indexable paths return no rows. A
 * hit's intent is then replayed to open WordSuggestionActivity with the searched preference
 * highlighted. With search off, the raw index is empty.
 */
package com.lge.ime.setting.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.provider.SearchIndexablesContract;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.LgFrameworkDrawables;
import com.lge.ime.setting.WordSuggestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The provider serves the settings rows to the Settings search, and a hit opens its screen
 * with that preference highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkDrawables.class)
public class SettingsSearchProviderTest {
    /**
     * Base URI of the provider under test; each query appends an encoded contract path to it.
     */
    private static final Uri BASE = Uri.parse("content://com.lge.ime.search");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The Settings app whose bool resource config_search_enabled switches the search on. */
    private void installSettings(boolean searchEnabled) {
        installSettings(app, searchEnabled);
    }

    /**
     * Installs an empty com.android.settings package and registers Resources for it that know a
     * single identifier, the bool config_search_enabled. Reading that id yields searchEnabled, and
     * any other id throws NotFoundException, so the switch can only be learned through this one
     * name and type.
     */
    public static void installSettings(Application app, boolean searchEnabled) {
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        shadowOf(app.getPackageManager()).installPackage(settings);
        Resources own = app.getResources();
        // These Resources reuse the app's own assets, metrics and configuration; only the two
        // overridden lookups differ.
        ShadowPackageManager.resources.put("com.android.settings",
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // Any other name or type resolves to 0, the value getIdentifier uses for a
                        // resource that is not found.
                        return "config_search_enabled".equals(name) && "bool".equals(type) ? 0x7f990001 : 0;
                    }

                    @Override
                    public boolean getBoolean(int id) {
                        if (id == 0x7f990001) {
                            return searchEnabled;
                        }
                        throw new NotFoundException();
                    }
                });
    }

    /**
     * appendEncodedPath keeps the contract path as given, so it is not escaped a second time.
     */
    private Cursor query(String path) {
        return app.getContentResolver().query(BASE.buildUpon().appendEncodedPath(path).build(),
                null, null, null, null);
    }

    @Test
    public void rowsDescribeTheSettingsAndOpenThePreference() {
        installSettings(true);
        Cursor raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        // The loop reads columns by position: 1 holds the row's label, 6 a path ending in the
        // keyboard name and the screen name, 7 the screen class, 10 and 11 the package and class
        // an intent is built from, 12 the preference key, and 18 a 0 or 1 flag.
        assertEquals(20, raw.getColumnCount());
        // 32 rows when no handwriting solution is installed
        assertEquals(32, raw.getCount());
        String key = app.getString(R.string.preference_key_boolean_show_emoticon);
        Intent open = null;
        while (raw.moveToNext()) {
            // The emoticon row is found through the key column looked up by name.
            if (key.equals(raw.getString(raw.getColumnIndex("key")))) {
                assertEquals(app.getString(R.string.sp_settings_menu_emoticons), raw.getString(1));
                assertTrue(raw.getString(6).endsWith(" > " + app.getString(R.string.ime_name)
                        + " > " + app.getString(R.string.sp_settings_menu_word_suggestions)));
                assertEquals(WordSuggestionActivity.class.getName(), raw.getString(7));
                assertEquals(1, raw.getInt(18));
                // what the Settings search does with a hit
                open = new Intent().setClassName(raw.getString(10), raw.getString(11))
                        .putExtra("search_item", key);
            }
            if (raw.getString(12).equals(app.getString(R.string.preference_key_boolean_fuzzy_pinyin_enabled))) {
                assertEquals(0, raw.getInt(18)); // no Chinese writing language
            }
            // English QWERTY: its bottom row can be personalized, a phone pad it doesn't use can't
            if (raw.getString(12).equals(app.getString(R.string.preference_key_keyboard_bottom_row))) {
                assertEquals(1, raw.getInt(18));
            }
            if (raw.getString(12).equals(app.getString(R.string.preference_key_phone_keyboard))) {
                assertEquals(0, raw.getInt(18));
            }
        }
        // Both remaining paths are answered, each with a cursor of no rows.
        assertEquals(0, query(SearchIndexablesContract.INDEXABLES_XML_RES_PATH).getCount());
        assertEquals(0, query(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH).getCount());

        // Replaying the hit's intent delivers search_item holding the emoticon key to the screen.
        Activity screen = Robolectric.buildActivity(WordSuggestionActivity.class, open).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        // Scans the adapter for the preference whose key is the searched one; non-preference items
        // are skipped, a later match overwrites an earlier one, and -1 stays if there is none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // The adapter's mHighlightedPosition field is read by reflection and must point at that
        // row.
        assertEquals(position, (int) ReflectionHelpers.getField(adapter, "mHighlightedPosition"));
        // After highlighting, search_item is left in the activity's intent as an empty string
        // rather than removed.
        assertEquals("", screen.getIntent().getStringExtra("search_item"));
    }

    @Test
    public void noRowsWhileTheSettingsSearchIsOff() {
        installSettings(false);
        // With the switch off, the raw index holds no rows at all.
        assertEquals(0, query(SearchIndexablesContract.INDEXABLES_RAW_PATH).getCount());
    }
}
