/*
 * Shows a settings screen where the user picks at most two languages for bilingual suggestions.
 * onCreate loads an empty preference screen. onViewCreated fills it with a top spacer, one
 * LanguagePreference per available language (checked if already selected) and a bottom spacer.
 * onPreferenceChange edits the cached selection set and saves it through MultilingualSettings. The
 * available list and the selection set are loaded lazily, cached in fields and cleared in
 * onDestroy.
 */
package com.lge.ime.setting.multilingual;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.ThemeResources;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MultilingualFragment extends MarginPreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceChangeListener {
    /**
     * Once this many languages are selected, checking another is refused.
     */
    private static final int MAX_LANGUAGE = 2;
    private PreferenceGroup mMultilingualPref;
    private List<Language> mMultilingualAvailables;
    private Set<Language> mSelectedMultilinguals;

    private List<Language> getMultilingualAvailables() {
        if (mMultilingualAvailables == null) {
            mMultilingualAvailables = MultilingualSettings.getLanguages(getContext());
        }

        // A null result from MultilingualSettings becomes an empty list, so callers never need
        // their own null check.
        if (mMultilingualAvailables == null) {
            mMultilingualAvailables = new ArrayList<>();
        }

        return mMultilingualAvailables;
    }

    public Language getItem(int position) {
        List<Language> languages = getMultilingualAvailables();
        // Out-of-range positions return null instead of throwing; with three languages, position 3
        // or -1 gives null.
        return 0 <= position && languages.size() > position ? languages.get(position) : null;
    }

    private Set<Language> getSelectedMultilinguals() {
        if (mSelectedMultilinguals == null) {
            mSelectedMultilinguals =
                    MultilingualSettings.filterSelected(getContext(), getMultilingualAvailables());
        }

        if (mSelectedMultilinguals == null) {
            // As with the list, a null selection becomes an empty EnumSet, so add and remove can
            // be used directly.
            mSelectedMultilinguals = EnumSet.noneOf(Language.class);
        }

        return mSelectedMultilinguals;
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_bilingual_suggestions_title);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_settings_empty_middle);
        mMultilingualPref = getPreferenceScreen();

        LDBLoggerManager.sendMessage(this.getContext(), LDBLogEvent.EVENT_BILINGUAL);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The rows are rebuilt on every view creation; removeAll inside loadMultilingualPrefList
        // drops rows left from an earlier view.
        loadMultilingualPrefList();
        super.onViewCreated(view,savedInstanceState);
    }

    private Toast getToast() {
        // The toast is created with no text; callers set the message before showing it.
        return Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
    }

    private void loadMultilingualPrefList() {
        final Activity context = getActivity();
        if (mMultilingualPref == null) return;

        // Clearing first keeps rows from doubling when the list is loaded again.
        mMultilingualPref.removeAll();

        final ContextThemeWrapper wrapper = ThemeResources.createLightWrapper(context);
        final PreferenceCategory startCat = new PreferenceCategory(wrapper);
        startCat.setLayoutResource(R.layout.preference_category_empty_top);
        mMultilingualPref.addPreference(startCat);

        mMultilingualAvailables = getMultilingualAvailables();
        mSelectedMultilinguals = getSelectedMultilinguals();

        if (mMultilingualAvailables != null && mSelectedMultilinguals != null) {
            final int itemsCount = mMultilingualAvailables.size();
            // Rows follow the order of the available list and are inserted after the top spacer,
            // which is what the order lookup in onPreferenceChange relies on.
            for (int i = 0; i < itemsCount; i++) {
                final Language language = getItem(i);
                final boolean checked = mSelectedMultilinguals.contains(language);
                final LanguagePreference languagePreference = new LanguagePreference(context, language, checked, itemsCount);
                languagePreference.setOnPreferenceChangeListener(this);
                mMultilingualPref.addPreference(languagePreference);
            }
        }

        final PreferenceCategory finishCat = new PreferenceCategory(wrapper);
        finishCat.setLayoutResource(R.layout.preference_category_empty_bottom);
        mMultilingualPref.addPreference(finishCat);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference,
            final Object checked) {
        final LanguagePreference languagePreference = (LanguagePreference) preference;
        if (languagePreference != null) {
            // Preferences added to a group get increasing orders as they are inserted, so the top
            // spacer has order 0 and the language rows start at 1. Subtracting one maps a row back
            // to its list index; the row with order 1 is language index 0.
            final Language lang = getItem(languagePreference.getOrder() - 1);
            final Set<Language> selected = getSelectedMultilinguals();
            final int selectedCount = selected == null ? 0 : selected.size();

            if (((Boolean) checked).booleanValue()) {
                // With two languages already selected, checking a third shows a toast and returns
                // false, so the switch stays unchecked and nothing is saved.
                if (selectedCount >= MAX_LANGUAGE) {
                    final Toast toast = getToast();
                    toast.setText(R.string.sp_bilingual_suggestions_only_two_toast);
                    toast.show();
                    return false;
                } else if (lang == Language.Korean) {
                    final Toast toast = getToast();
                    toast.setText(R.string.bilingual_korean_restriction_msg);
                    toast.show();
                }

                if (selected != null) {
                    selected.add(lang);
                }
            } else {
                if (selected != null) {
                    // Removing a language that is not in the set leaves the set unchanged.
                    selected.remove(lang);
                }
            }

            // Every accepted change, check or uncheck, is saved at once.
            MultilingualSettings.saveSelectedLanguages(getContext(), selected);
        }

        // Returning true lets the switch take its new state.
        return true;
    }

    @Override
    public void onDestroy() {
        // Clearing the caches makes the getters reload from MultilingualSettings the next time
        // they run.
        mMultilingualPref = null;
        mMultilingualAvailables =  null;
        mSelectedMultilinguals =  null;

        super.onDestroy();
    }
}
