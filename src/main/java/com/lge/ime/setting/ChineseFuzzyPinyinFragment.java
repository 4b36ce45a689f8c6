/*
 * Shows one switch for each fuzzy pinyin entry in the R.array.fuzzy_pinyin resource and keeps the
 * set of enabled entries under the "stringarray_fuzzy_pinyin" preference. onStart reloads the set
 * from storage, and onViewCreated rebuilds the list between two empty spacer categories. Each
 * toggle only changes the in-memory set through onPreferenceChange. onStop writes the whole set
 * back. The switch order doubles as the link between a switch and its entry, so the entries must
 * be added in resource order after exactly one leading category.
 */
package com.lge.ime.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChineseFuzzyPinyinFragment extends MarginPreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceChangeListener {

    /**
     * The preference screen from onCreate; each rebuild clears it and fills it again.
     */
    private PreferenceGroup mChineseFuzzyPinyinPref;
    /**
     * The entries from the resource in resource order; an index into this list identifies an
     * entry.
     */
    private List<String> mFuzzyPinyinAvailables = new ArrayList<>();
    /**
     * The enabled entries; edits stay in memory until saveSelected runs in onStop.
     */
    private Set<String> mSelectedFuzzyPinyins = new HashSet<>();

    /**
     * Re-reads the whole resource array on every call, clearing and refilling the same list
     * object, and returns null if there is no context or resources yet.
     */
    private List<String> getFuzzyPinyinAvailables() {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        // onDestroy nulls this field, so a later call recreates the list instead of failing.
        if (mFuzzyPinyinAvailables == null) {
            mFuzzyPinyinAvailables = new ArrayList<>();
        }
        mFuzzyPinyinAvailables.clear();

        String[] fuzzyPinyins = resources.getStringArray(R.array.fuzzy_pinyin);

        for (String fuzzyPinyin : fuzzyPinyins) {
            mFuzzyPinyinAvailables.add(fuzzyPinyin);
        }

        return mFuzzyPinyinAvailables;
    }

    /**
     * Returns the entry at position, or null when position is outside 0..size-1; for example, -1
     * or size both give null.
     */
    private String getItem(int position) {
        List<String> fuzzyPinyinAvailables = getFuzzyPinyinAvailables();

        if (0 <= position && fuzzyPinyinAvailables.size() > position) {
            return fuzzyPinyinAvailables.get(position);
        }
        return null;
    }

    /**
     * Builds the rows as the top spacer, then one switch per entry, then the bottom spacer; it
     * does nothing before onCreate has set the screen.
     */
    private void loadChineseFuzzyPinyinPrefList() {
        Activity activity = getActivity();

        if (null == mChineseFuzzyPinyinPref) {
            return;
        }
        // Clears the old rows so that a repeated call does not add duplicates.
        mChineseFuzzyPinyinPref.removeAll();

        ContextThemeWrapper contextThemeWrapper = ThemeResources.createLightWrapper(activity);
        PreferenceCategory preferenceCategory = new PreferenceCategory(contextThemeWrapper);
        preferenceCategory.setLayoutResource(R.layout.preference_category_empty_top);
        // onPreferenceChange maps a switch back to its entry as getOrder() minus one, which relies
        // on this category being added first.
        mChineseFuzzyPinyinPref.addPreference(preferenceCategory);

        mFuzzyPinyinAvailables = getFuzzyPinyinAvailables();

        // Reloads the stored selection so that each switch's initial state matches storage.
        updateSelected();

        if (mFuzzyPinyinAvailables != null && mSelectedFuzzyPinyins != null) {
            int availableCount = mFuzzyPinyinAvailables.size();

            for (int i = 0; i < availableCount; i++) {
                // getItem refills the same list on each call, but the size stays equal to
                // availableCount, so the index stays valid.
                String language = getItem(i);

                boolean checked = mSelectedFuzzyPinyins.contains(language);

                LanguageSwitchPreference languageSwitchPreference = new LanguageSwitchPreference(
                        activity, language, checked, availableCount);

                languageSwitchPreference.setOnPreferenceChangeListener(this);
                mChineseFuzzyPinyinPref.addPreference(languageSwitchPreference);
            }
        }

        preferenceCategory = new PreferenceCategory(contextThemeWrapper);
        preferenceCategory.setLayoutResource(R.layout.preference_category_empty_bottom);
        mChineseFuzzyPinyinPref.addPreference(preferenceCategory);
    }

    /**
     * Copies the set into an array for storage; the stored order follows HashSet iteration, not
     * resource order.
     */
    private void saveSelected() {
        String[] itemArray = new String[mSelectedFuzzyPinyins.size()];
        mSelectedFuzzyPinyins.toArray(itemArray);
        Prefs.putStringArray(getContext(), "stringarray_fuzzy_pinyin", itemArray);
    }

    /**
     * Replaces the in-memory set with the stored one, skipping empty strings; if nothing is
     * stored, the set stays empty.
     */
    private void updateSelected() {
        mSelectedFuzzyPinyins.clear();
        String[] itemArray = Prefs.getStringArray(getContext(),
                "stringarray_fuzzy_pinyin", null);

        if (itemArray != null) {
            for (String selected : itemArray) {
                if (!TextUtils.isEmpty(selected)) {
                    mSelectedFuzzyPinyins.add(selected);
                }
            }
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_chinese_fuzzy_pinyin_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings_empty_middle);
        // Keeps the screen from the empty XML so that loadChineseFuzzyPinyinPrefList has a group
        // to fill.
        mChineseFuzzyPinyinPref = getPreferenceScreen();
    }

    @Override
    public void onDestroy() {
        // Release references
        mChineseFuzzyPinyinPref = null;
        mFuzzyPinyinAvailables = null;
        mSelectedFuzzyPinyins = null;

        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Uses getOrder()-1 because the top spacer holds the first order; a switch with order 3
        // maps to index 2, the third resource entry.
        LanguageSwitchPreference languageSwitchPreference = (LanguageSwitchPreference) preference;

        if (null != languageSwitchPreference) {
            int order = languageSwitchPreference.getOrder();
            String item = getItem(order-1);
            if (null == item) {
                // Returning false rejects the change when the order points outside the entry list.
                return false;
            }

            // Only the in-memory set changes here; the new state reaches storage when onStop calls
            // saveSelected.
            boolean isChecked = (Boolean) newValue;
            if (null != mSelectedFuzzyPinyins) {
                if (isChecked) {
                    mSelectedFuzzyPinyins.add(item);
                } else {
                    mSelectedFuzzyPinyins.remove(item);
                }
            }
        }

        return true;
    }

    @Override
    public void onStart() {
        // Reloads before super.onStart so that the stored selection is current when the fragment
        // starts.
        updateSelected();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves after super.onStop; this runs before onDestroy nulls the set.
        saveSelected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the switch list before the base class finishes setting up the view.
        loadChineseFuzzyPinyinPrefList();

        super.onViewCreated(view, savedInstanceState);
    }
}
