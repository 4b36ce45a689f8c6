/*
 * Builds a preference screen that lists input languages as switches: the current writing languages
 * come first and are switched on, then the remaining enabled languages. mSelectedList mirrors the
 * checked writing languages in saved order. onPreferenceChange edits it, saves the whole list
 * through LanguageManager.saveWritingLanguages and undoes the edit if saving fails. After a
 * successful save, processMultilingual either offers the bilingual suggestion dialog or drops the
 * language from the multilingual settings.
 */
package com.lge.ime.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.ContextThemeWrapper;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.dynamicactionbar.PreferenceFragmentWithDynamicActionBar;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguagesFragment extends PreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceChangeListener {

    /**
     * The preference screen itself, used as the container for every language row and spacer.
     */
    private PreferenceGroup mInputLanguagePref;
    /**
     * Checked writing-language rows; its order becomes the saved language order, and it is kept
     * from shrinking to zero.
     */
    private final List<InputLanguagePreference> mSelectedList = new ArrayList<>();

    /**
     * Shorthand for the overload with an order start index of 0, used for the writing languages.
     */
    private void addInputLanguageList(List<InputLanguage> list, boolean top, LanguageManager manager) {
        addInputLanguageList(list, top, manager, 0);
    }

    private void loadLanguagePrefList() {
        LanguageManager manager = LanguageManager.getInstance(getActivity());
        if (DebugAssert.checkNull(manager)) {
            return;
        }

        // Clearing both the screen and mSelectedList first lets the list be rebuilt without
        // duplicated rows or stale selections.
        mInputLanguagePref.removeAll();
        mSelectedList.clear();
        ContextThemeWrapper context = ThemeResources.createLightWrapper(getContext());
        Preference emptyTopPreference = new Preference(context);
        emptyTopPreference.setLayoutResource(R.layout.preference_category_empty_top);
        mInputLanguagePref.addPreference(emptyTopPreference);

        // add Writing Languages
        List<InputLanguage> selectedList = manager.getWritingLanguages();
        addInputLanguageList(selectedList, true, manager);

        // add Other enabled input languages
        List<InputLanguage> otherList = manager.getEnabledLanguages();
        // Languages already shown as writing languages are removed so each language appears only
        // once.
        otherList.removeAll(selectedList);
        // Every other-language row gets the same order start: the total row count when both lists
        // are non-empty, else 0; for example, 2 writing and 3 other languages give 5.
        int order = selectedList != null
                && otherList != null
                && !selectedList.isEmpty()
                && !otherList.isEmpty() ? selectedList.size() + otherList.size() : 0;
        addInputLanguageList(otherList, false, manager, order);
        Preference emptyBottomPreference = new Preference(context);
        emptyBottomPreference.setLayoutResource(R.layout.preference_category_empty_bottom);
        mInputLanguagePref.addPreference(emptyBottomPreference);
    }

    /**
     * Called only after a successful save; null input, or a language that MultilingualSettings
     * does not treat as selectable, is ignored.
     */
    private void processMultilingual(InputLanguage inputLanguage, LanguageManager manager, boolean isChecked) {
        if (inputLanguage == null) {
            return;
        }
        Context context = getContext();
        Language language = inputLanguage.getLanguage();
        if (!MultilingualSettings.isSelectable(language, manager)) {
            return;
        }
        if (isChecked) {
            List<Language> languageList = MultilingualSettings.getLanguages(context);
            // The bilingual suggestion dialog is offered only when the multilingual settings
            // return exactly two languages; the Later button just dismisses it.
            if (!DebugAssert.checkNull(languageList) && languageList.size() == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.sp_bilingual_suggestions_title)
                        .setMessage(R.string.bilingual_recommand_popup_message)
                        .setNegativeButton(R.string.sp_later_NORMAL, null)
                        .setPositiveButton(R.string.get, new BilingualDialogClickListener(this, context));
                builder.show();
            }
        } else {
            // Unchecking a language removes it from the multilingual settings.
            MultilingualSettings.removeLanguage(context, language);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_select_languages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_settings_empty_middle);
        mInputLanguagePref = getPreferenceScreen();
        loadLanguagePrefList();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof InputLanguagePreference
                && newValue instanceof Boolean) {

            InputLanguagePreference inputLanguagePreference = (InputLanguagePreference) preference;
            boolean boolValue = ((boolean) ((Boolean) newValue));
            // prevent change to SwitchPreference when checked language is one and that language is unchecking.
            if (mSelectedList.size() == 1 && mSelectedList.contains(inputLanguagePreference)) {
                // Returning false tells the framework to keep the switch in its current state.
                return false;
            }

            LanguageManager manager = LanguageManager.getInstance(getActivity());
            if (DebugAssert.checkNull(manager)) {
                return false;
            }

            boolean result = false;
            // The old position is captured before the list changes, so a failed uncheck can
            // restore the row in place.
            int index = mSelectedList.indexOf(inputLanguagePreference);
            if (boolValue) {
                // A newly checked language is appended, which makes it last in the saved order.
                mSelectedList.add(inputLanguagePreference);
            } else {
                mSelectedList.remove(inputLanguagePreference);
            }

            List<InputLanguage> inputLanguages = new ArrayList<>();
            for (InputLanguagePreference item : mSelectedList) {
                inputLanguages.add(item.getInputLanguage());
            }
            result = manager.saveWritingLanguages(inputLanguages);
            // On failure the edit is undone: a check drops the entry just appended, and an uncheck
            // reinserts the row at its old index; for example, unchecking B in [A, B, C] restores
            // B at index 1.
            if (result) {
                processMultilingual(inputLanguagePreference.getInputLanguage(), manager, boolValue);
            } else if (boolValue) {
                mSelectedList.remove(mSelectedList.size() - 1);
            } else if (index >= 0) {
                mSelectedList.add(index, inputLanguagePreference);
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Each row is created with the language's current input mode and the given order start, and it
     * reports changes back to this fragment; rows built with top set are also added to
     * mSelectedList.
     */
    private void addInputLanguageList(List<InputLanguage> list, boolean top, LanguageManager manager, int orderStartIndex) {
        Activity context = getActivity();
        KeyboardType keyboardType;
        InputLanguagePreference inputLanguagePreference;
        for (InputLanguage inputLanguage : list) {
            keyboardType = manager.getInputMode(inputLanguage);
            inputLanguagePreference = new InputLanguagePreference(context, inputLanguage, keyboardType, top, orderStartIndex);
            inputLanguagePreference.setOnPreferenceChangeListener(this);
            mInputLanguagePref.addPreference(inputLanguagePreference);

            if (top) {
                mSelectedList.add(inputLanguagePreference);
            }
        }
    }
}
