/*
 * Builds a settings screen with one list row per writing language that supports auto-correction,
 * where the user picks each language's correction level. onCreate creates the screen, places the
 * rows made by loadPreferences between two empty spacer categories, and installs it. Each row's
 * starting value is read from AutoCorrectionSettings, and onPreferenceChange writes the chosen
 * level back there, so the rows store nothing themselves. The inner row class styles each item as
 * a single, first, middle or last piece of a grouped list from its order and the total row count.
 */
package com.lge.ime.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.dynamicactionbar.MarginPreferenceFragmentWithDynamicActionBar;
import com.lge.ime.util.AutoCorrectionSettings;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AutoCorrectionPreferenceFragment
        extends MarginPreferenceFragmentWithDynamicActionBar
        implements Preference.OnPreferenceChangeListener {

    /**
     * ListPreference replaces %s in its summary with the currently chosen entry, so each row's
     * summary shows the name of the selected level.
     */
    private static final String PREF_SUMMARY_STRING_BY_VALUE = "%s";

    /**
     * Adds the language rows to screen; it adds nothing when a helper is null, when there are no
     * writing languages, or when none of them supports auto-correction.
     */
    private void loadPreferences(PreferenceScreen screen) {
        final AutoCorrectionSettings autoCorrection = AutoCorrectionSettings.getInstance(getContext());
        final LanguageManager languageManager = LanguageManager.getInstance(getContext());
        if (DebugAssert.checkNull(screen) || DebugAssert.checkNull(languageManager)
                || DebugAssert.checkNull(autoCorrection)) {
            return;
        }
        List<InputLanguage> languages = languageManager.getWritingLanguages();
        if (languages == null || languages.isEmpty()) {
            DebugAssert.reportIllegalState();
            return;
        }
        Context context = getContext();

        int count = languages.size();

        // Null languages and those without auto-correction support are filtered out first, so the
        // count below is the number of rows actually shown, which each row needs for its
        // first/last styling.
        List<InputLanguage> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            InputLanguage entry = languages.get(i);
            if (entry != null && autoCorrection.isAutoCorrectionSupported(entry)) {
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            return;
        }

        // Example: 4 writing languages of which 3 are supported gives count 3, and that 3 is
        // passed to every row.
        count = entries.size();

        for (int i = 0; i < count; i++) {
            final InputLanguage entry = entries.get(i);
            final ListPreference preference = new LanguagePreference(context, entry, count);
            // Levels are kept as ints but ListPreference values are strings, so the level is
            // converted to compare against the string entry values.
            preference.setValue(Integer.toString(autoCorrection.getAutoCorrectionLevel(entry)));
            preference.setOnPreferenceChangeListener(this);
            screen.addPreference(preference);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        // Uses the host activity's title, or an empty string when the fragment has no activity or
        // the title is null.
        return Optional.ofNullable(getActivity())
                .map(Activity::getTitle)
                .map(CharSequence::toString)
                .orElse("");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        PreferenceManager manager = getPreferenceManager();
        if (DebugAssert.checkNull(manager)) {
            return;
        }

        // The spacer categories are built with a light-themed context, while the screen itself
        // uses the fragment's context.
        ContextThemeWrapper themeWrapper = ThemeResources.createLightWrapper(getContext());

        PreferenceScreen screen = manager.createPreferenceScreen(getContext());

        // The top spacer is added before any language row; the screen numbers rows in the order
        // they are added starting at 0, so the language rows get orders 1 through count, which
        // onBindView relies on.
        PreferenceCategory emptyCategory = new PreferenceCategory(themeWrapper);
        emptyCategory.setLayoutResource(R.layout.preference_category_empty_top);
        screen.addPreference(emptyCategory);

        loadPreferences(screen);

        // The bottom spacer is added after the rows, so it does not shift their order numbers.
        emptyCategory = new PreferenceCategory(themeWrapper);
        emptyCategory.setLayoutResource(R.layout.preference_category_empty_bottom);
        screen.addPreference(emptyCategory);

        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object checked) {
        final AutoCorrectionSettings autoCorrection = AutoCorrectionSettings.getInstance(getContext());
        if (DebugAssert.checkNull(autoCorrection)) {
            return false;
        }

        if (!(preference instanceof LanguagePreference)) {
            return false;
        }
        if (!(checked instanceof String)) {
            return false;
        }
        final String value = (String) checked;
        // Only non-empty strings of digits are accepted, so values such as "" or "-1" are refused
        // before parsing.
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            return false;
        }

        final InputLanguage entry = ((LanguagePreference) preference).entry;
        if (DebugAssert.checkNull(entry)) {
            return false;
        }

        // Example: picking the entry whose value is "2" stores level 2 for this row's language.
        autoCorrection.setAutoCorrectionLevel(entry, Integer.parseInt(value));
        return true;
    }

    /**
     * A list row bound to one language; entry identifies whose level it edits, and count is the
     * total number of language rows, used to recognise the last row.
     */
    private class LanguagePreference extends ListPreference {
        private final InputLanguage entry;
        private int count;
        private Context context;

        private LanguagePreference(Context context, InputLanguage entry, int count) {
            super(context);
            this.context = context;
            this.entry = entry;
            this.count = count;

            setLayoutResource(R.layout.preference_auto_correction_language);
            // Not persistent, because the level is kept in AutoCorrectionSettings rather than
            // under a preference key.
            setPersistent(false);

            // A null language leaves the row with no title and no choices.
            if (entry == null) {
                return;
            }

            Language language = entry.getLanguage();
            String translated = LanguageUtil.getTranslatedName(context, language);
            // Falls back to the language's native name when no translated name is available.
            if (TextUtils.isEmpty(translated)) {
                translated = language.getNativeName();
            }

            setTitle(translated);
            setDialogTitle(translated);
            // Every language row uses the same two arrays, so each offers the same set of levels.
            setEntries(R.array.individual_auto_correction_name);
            setEntryValues(R.array.individual_auto_correction_value);
            setSummary(PREF_SUMMARY_STRING_BY_VALUE);
        }

        @Override
        protected void onBindView(View view) {
            // Sets padding, background and divider by the row's position: a lone row gets extra
            // top and bottom padding and no divider, the first row gets extra top padding, the
            // last gets extra bottom padding and no divider, and middle rows keep their padding.
            super.onBindView(view);
            if (view == null || context == null) {
                return;
            }
            DisplayInfo info = DisplayInfo.getInstance(context);
            // A missing dimension resolves to 0, so the extra padding then comes only from the
            // dimensions that are defined.
            int preferenceTextContaierPaddingTop = info.getDimensionPixelSize(R.dimen.preference_text_container_padding_top, 0);
            int preferenceTextContainerPaddingBottom = info.getDimensionPixelSize(R.dimen.preference_text_container_padding_bottom, 0);
            int layoutModulePadding = info.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);
            // Example: with three rows, orders 1, 2 and 3 take the first, middle and last
            // branches; with one row the count check wins before the order is looked at.
            int order = getOrder();
            int totalcount = count;
            LinearLayout itemLayout = view.findViewById(R.id.item_layout);
            View divider = view.findViewById(R.id.divider);
            if (itemLayout != null && divider != null) {
                // Framework list backgrounds for a single, first, last or middle item
                if (count == 1) {
                    itemLayout.setPaddingRelative(
                            itemLayout.getPaddingStart()
                            , preferenceTextContaierPaddingTop + layoutModulePadding
                            , itemLayout.getPaddingEnd()
                            , preferenceTextContainerPaddingBottom + layoutModulePadding
                    );
                    view.setForeground(context.getDrawable(33687110));
                    divider.setVisibility(View.GONE);
                } else if (order == 1) {
                    itemLayout.setPaddingRelative(
                            itemLayout.getPaddingStart()
                            , preferenceTextContaierPaddingTop + layoutModulePadding
                            , itemLayout.getPaddingEnd()
                            , itemLayout.getPaddingBottom()
                    );
                    view.setForeground(context.getDrawable(33687113));
                    divider.setVisibility(View.VISIBLE);
                } else if (order == totalcount) {
                    itemLayout.setPaddingRelative(
                            itemLayout.getPaddingStart()
                            , itemLayout.getPaddingTop()
                            , itemLayout.getPaddingEnd()
                            , preferenceTextContainerPaddingBottom + layoutModulePadding
                    );
                    view.setForeground(context.getDrawable(33687111));
                    divider.setVisibility(View.GONE);
                } else {
                    view.setForeground(context.getDrawable(33687112));
                    divider.setVisibility(View.VISIBLE);
                }
            }
            // Text styling is applied even when the item layout or the divider is missing.
            Prefs.styleTextView(view);
        }
    }
}
