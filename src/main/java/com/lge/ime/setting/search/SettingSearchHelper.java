/*
 * Finds a preference picked from a settings search, scrolls the preference list to it and briefly
 * flickers a highlight on its row. scrollToSearchItem reads the key from the "search_item" intent
 * extra and passes it to highlightPreference, but only when the Settings application's search flag
 * reads true. highlightPreference flattens the screen's keys with collectPreferenceKeys and checks
 * the key against the list's adapter with findPreferencePosition and indexOfPreferenceKey. It then
 * calls the framework PreferenceGroupAdapter by reflection and presses the row after a delay. All
 * methods are static and keep no state between calls.
 */
package com.lge.ime.setting.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lge.ime.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * This helper class facilitates the matching, location, and highlighting of searched preferences.
 */
public class SettingSearchHelper {

    /**
     * Collects the keys of all items in the provided preference screen. Items of a PreferenceCategory
     * are collected too, supporting only a depth of 2 (root category with child items).
     */
    private static List<String> collectPreferenceKeys(PreferenceScreen preferenceScreen) {
        // Keys are added in display order: a top-level item's key, then, for a category, each
        // child's key right after it, so a screen [General: (a, b), c] gives General, a, b, c. A
        // preference without a key still adds a null entry, so later entries keep their place.
        // Deeper nesting is not walked.
        List<String> keyList = new ArrayList<>();

        if (preferenceScreen != null) {
            final int count = preferenceScreen.getPreferenceCount();
            for (int index = 0; index < count; index++) {
                Preference preference = preferenceScreen.getPreference(index);
                if (preference != null) {
                    keyList.add(preference.getKey());
                    if (preference instanceof PreferenceCategory) {
                        PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
                        final int catPrefCount = preferenceCategory.getPreferenceCount();
                        for (int catIndex = 0; catIndex < catPrefCount; catIndex++) {
                            Preference categoryPref = preferenceCategory.getPreference(catIndex);
                            if (categoryPref != null) {
                                keyList.add(categoryPref.getKey());
                            }
                        }
                    }
                }
            }
        }

        return keyList;
    }

    /**
     * Attempts to pull the private PreferenceGroupAdapter out of the ListView and find a matching
     * preference Key. If so, returns the index of the preference within the key list, otherwise -1.
     */
    private static int findPreferencePosition(String checkForKey, ListView listView, List<String> keyList) {
        int index = -1;

        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            try {
                // The adapter class is looked up by name at run time; a ClassNotFoundException or
                // any other failure is swallowed below and leaves index at -1.
                Class<?> groupAdapter = Class.forName("android.preference.PreferenceGroupAdapter");
                // Any other adapter type, and a null adapter, fails isInstance and leaves -1.
                if (groupAdapter != null && groupAdapter.isInstance(listAdapter)) {
                    index = indexOfPreferenceKey(listAdapter, checkForKey, keyList);
                }
            } catch (Exception e) {
                // PreferenceGroupAdapter is unavailable
            }
        }

        return index;
    }

    /**
     * Looks for the provided preference key among the adapter's preferences. If found returns the
     * index of the key within the key list, otherwise returns -1.
     */
    private static int indexOfPreferenceKey(ListAdapter listAdapter, String checkForKey, List<String> keyList) {
        int index = -1;

        if (listAdapter != null) {
            final int count = listAdapter.getCount();
            // Scans the adapter rows in order and stops at the first Preference whose key equals
            // checkForKey; rows that are not Preference objects are skipped.
            for (int i = 0; i < count; i++) {
                Object item = listAdapter.getItem(i);
                if (item instanceof Preference) {
                    Preference pref = (Preference) item;
                    String key = pref.getKey();
                    if (key != null && key.equals(checkForKey)) {
                        // The result is the key's first position in keyList, not the adapter row
                        // i, so the adapter only confirms that the key is present. For example, a
                        // key at row 4 of the adapter and at entry 4 of keyList returns 4; with a
                        // null keyList the result stays -1.
                        index = keyList != null ? keyList.indexOf(key) : index;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Flickers a transparent foreground overlay on top of the Preference at the provided key
     */
    public static void highlightPreference(Context context, String key, final ListView listView, PreferenceScreen containerScreen) {

        if (context != null && listView != null && containerScreen != null && !TextUtils.isEmpty(key)) {

            // The same drawable is handed to setHighlightedDrawable and later gets its hotspot set
            // in the delayed press.
            final Drawable highlight = context.getDrawable(R.drawable.preference_highlight);
            List<String> keyList = collectPreferenceKeys(containerScreen);
            final int index = findPreferencePosition(key, listView, keyList);

            // A negative index means the key was not found or the adapter was not a
            // PreferenceGroupAdapter; nothing is then scrolled or highlighted.
            if (index >= 0) {
                /*
                 * Requires reflection to access private classes.
                 */
                Optional.ofNullable(listView.getAdapter())
                        .ifPresent(listAdapter -> {

                            try {
                                Class<?> adapterClass = Class.forName("android.preference.PreferenceGroupAdapter");

                                // getMethod finds only public methods; any lookup or invoke
                                // failure is printed and ignored, and the scroll and press below
                                // still run.
                                Method highlightDrawable = adapterClass.getMethod("setHighlightedDrawable", Drawable.class);
                                highlightDrawable.setAccessible(true);
                                highlightDrawable.invoke(listAdapter, highlight);

                                Method highlighted = adapterClass.getMethod("setHighlighted", int.class);
                                highlighted.setAccessible(true);
                                highlighted.invoke(listAdapter, index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });

                // setSelection brings the row into view; the press waits 600 ms and then reads the
                // visible children again.
                listView.setSelection(index);
                listView.postDelayed(() -> {
                    // Child views exist only for visible rows, so the absolute index becomes a
                    // child index: index 12 with first visible position 9 gives child 3, used only
                    // when it is below getChildCount().
                    int relativeScreenPos = index - listView.getFirstVisiblePosition();
                    if (relativeScreenPos >= 0 && relativeScreenPos < listView.getChildCount()) {
                        View indexView = listView.getChildAt(relativeScreenPos);
                        if (indexView != null) {
                            int offsetX = indexView.getWidth() / 2;
                            int offsetY = indexView.getHeight() / 2;
                            // The hotspot goes to the row's centre, for example 540, 84 for a 1080
                            // by 168 row. The row is then pressed for 50 ms and released, which
                            // gives the flicker.
                            highlight.setHotspot(offsetX, offsetY);
                            indexView.setPressed(true);
                            indexView.postDelayed(() -> indexView.setPressed(false), 50);
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * Checks for the search intent argument and scrolls to the item which matches.
     */
    public static void scrollToSearchItem(Activity activity, ListView listView, PreferenceGroup preferenceGroup) {
        // Every argument must be present and the Settings search flag must read true; otherwise
        // the intent is left untouched.
        if (activity != null && listView != null && preferenceGroup != null && isSearchFeatureAvailable(activity)) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String key = intent.getStringExtra("search_item");
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null) {
                    // When the list has no adapter yet, the group's root adapter is attached so
                    // there are rows to search. This cast and the one below need preferenceGroup
                    // to be a PreferenceScreen.
                    adapter = ((PreferenceScreen) preferenceGroup).getRootAdapter();
                    if (adapter != null) {
                        listView.setAdapter(adapter);
                    }
                }
                if (!TextUtils.isEmpty(key) && adapter != null) {
                    highlightPreference(activity, key, listView, (PreferenceScreen) preferenceGroup);
                    // Replacing the extra with an empty string makes later calls with the same
                    // intent fail the isEmpty check, so the highlight happens once.
                    intent.putExtra("search_item", "");
                }
            }
        }
    }

    /**
     * Reads the search feature flag from the Settings application's resources. If it cannot be
     * found, or is un-available, returns false.
     */
    public static boolean isSearchFeatureAvailable(Context context) {
        if (context != null) {
            Resources myResources = context.getResources();
            PackageManager packageManager = context.getPackageManager();
            if (myResources != null && packageManager != null) {
                // The target package name and the flag's resource name and type come from this
                // app's own strings. The identifier is then resolved in the other application's
                // resources.
                String packageName = myResources.getString(R.string.settings_package_name);
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        // Throws NameNotFoundException when that package is not installed; the
                        // catch below turns that into false.
                        Resources targetResources = packageManager.getResourcesForApplication(packageName);
                        if (targetResources != null) {
                            // Look up the boolean resource in the Settings application's resources
                            String identifierName = myResources.getString(R.string.settings_search_feature_name);
                            String identifierType = myResources.getString(R.string.settings_search_feature_type);

                            // getIdentifier returns 0 when no such resource exists, and
                            // getBoolean(0) then throws Resources.NotFoundException, which is also
                            // caught and gives false.
                            int idValue = targetResources.getIdentifier(identifierName, identifierType, packageName);
                            return targetResources.getBoolean(idValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }
}
