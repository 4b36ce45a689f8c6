/*
 * Keeps the input-language state of the keyboard. This state has four parts: the enabled set
 * (every InputLanguage minus hidden ones, with a locale-dependent Burmese pair swap), the writing
 * list read from preferences, the current selection, and the keyboard type saved per language. One
 * instance per application context registers with Prefs and the default SharedPreferences, and
 * changes to the writing-list or input-mode keys reload those caches. Each input session goes
 * through onInputStarted, which resets session state, reloads the lists, then applies a Latin
 * default or a forced language. Locale changes feed LanguageMap results back into the saved
 * writing list and current language, and saving notifies SubtypeSyncManager.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;
import com.lge.ime.util.subtype.SubtypeSyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Manages the membership of the languages as in the diagram below.
 * 
 * <pre>
 * +----------------------------------------------+
 * |                    All Languages             |
 * |  +---------------------------------------+   |
 * |  |               Enabled languages       |   |
 * |  |    e.g., en, fr, de ,es, ...          |   |
 * |  | +-----------------------------------+ |   |
 * |  | |       Selected languages          | |   |
 * |  | | e.g., en, fr, de, ...              | |   |
 * |  | | +------------------------------+  | |   |
 * |  | | |      Current language        |  | |   |
 * |  | | |      e.g., en               |  | |   |
 * |  | | +------------------------------+  | |   |
 * |  | +-----------------------------------+ |   |
 * |  +---------------------------------------+   |
 * +----------------------------------------------+
 * </pre>
 * 
 */

public class LanguageManager implements PrefListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Application context when created through getInstance; used for preference reads and writes,
     * resources and SIM lookups.
     */
    private final Context context;

    /**
     * Passed as the default value when reading the handwriting-language array.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    // Codes substituted when the SIM country is CH.
    private static final HashMap<String, String> equivalentIsoCodes = new HashMap<String, String>();
    static {
        // Keys and values are both ISO codes; toEquivalentCode swaps a whole locale string that
        // equals a key, e.g. a string equal to GermanNative's code becomes GermanSwitzerland's
        // code.
        equivalentIsoCodes.put(Language.EnglishBritain.getIsoCode(),
                Language.EnglishAustria.getIsoCode());

        equivalentIsoCodes.put(Language.GermanNative.getIsoCode(),
                Language.GermanSwitzerland.getIsoCode());

        equivalentIsoCodes.put(Language.FrenchNative.getIsoCode(),
                Language.FrenchSwitzerland.getIsoCode());

        equivalentIsoCodes.put(Language.ItalianNative.getIsoCode(),
                Language.ItalianSwitzerland.getIsoCode());
    }

    /**
     * Maps a locale string to a pair of which only one member should be enabled: index 1 when the
     * device locale equals the key, index 0 otherwise (see updateEnabledLanguages and
     * swapZawgyiLanguages).
     */
    private static final HashMap<String, InputLanguage[]> zawgyiPairs = new HashMap<String, InputLanguage[]>();
    static {
        zawgyiPairs.put("my_ZG", new InputLanguage[] {
                InputLanguage.Burmese, InputLanguage.BurmeseZawgyi
        });
    }

    /**
     * Starts from every InputLanguage, drops hidden ones, applies the locale-dependent pair swap,
     * then registers for both preference callback paths; enabledLanguages must be assigned before
     * updateEnabledLanguages, which edits it in place.
     */
    private LanguageManager(Context context) {
        this.context = context;

        enabledLanguages = EnumSet.allOf(InputLanguage.class);
        enabledLanguages.removeAll(getHiddenLanguages());
        updateEnabledLanguages();
        Prefs.addListener(this);
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);
    }

    public static LanguageManager getInstance(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        // Normalizing here makes the identity check below compare application contexts, and the
        // singleton holds no shorter-lived context.
        context = context.getApplicationContext();

        if (instance == null) {
            instance = new LanguageManager(context);
        } else if (instance.getContext() != context) {
            // When the application context differs, the previous instance is unregistered from the
            // default SharedPreferences of the given context before a replacement, which registers
            // itself, is built.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .unregisterOnSharedPreferenceChangeListener(instance);
            instance = new LanguageManager(context);
        }

        return instance;
    }

    private static LanguageManager instance;

    /**
     * Pairs a display label with its language so sortByName can order languages by label.
     */
    class NamedLanguage {
        public final String label;
        public final InputLanguage language;

        public NamedLanguage(String label, InputLanguage language) {
            super();
            this.label = label;
            this.language = language;
        }
    }

    /**
     * In-place quadratic sort: for each slot i it scans later slots and swaps whenever a later
     * label compares smaller, so slot i ends with the smallest remaining label. String.compareTo
     * orders by UTF-16 code unit and is case-sensitive, not locale-aware. Example with labels
     * Français, Deutsch, English: i=0 moves Deutsch forward, i=1 moves English ahead of Français,
     * giving Deutsch, English, Français. Lists of size 0 or 1 give a limit of 0 or less and stay
     * untouched.
     */
    private void sortByName(List<NamedLanguage> list) {
        int limit = list.size() - 1;
        for (int i = 0; i < limit; ++i) {
            NamedLanguage first = list.get(i);
            String firstname = first.label;
            int cursor = i + 1;
            for (int j = cursor; j < list.size(); ++j) {
                NamedLanguage second = list.get(j);
                if (firstname.compareTo(second.label) > 0) {
                    list.set(i, second);
                    list.set(j, first);
                    // Re-read slot i after the swap so later comparisons in this pass use the new
                    // smaller label.
                    first = list.get(i);
                    firstname = first.label;
                }
            }
        }
    }

    /**
     * Edited in place by updateEnabledLanguages; the set object itself is never replaced.
     */
    private final EnumSet<InputLanguage> enabledLanguages;
    /**
     * Cache of the saved writing list plus any session fallback; null until loaded, and handed out
     * by getWritingLanguages as the live list that onConfigurationChanged edits.
     */
    private List<InputLanguage> writingLanguages;
    /**
     * English and Spanish, created lazily and returned instead of the writing list while locked.
     */
    private List<InputLanguage> defaultLanguages;
    /**
     * Language to keyboard type, rebuilt from preferences by loadInputModes on every getInputModes
     * call and on a matching preference change.
     */
    private EnumMap<InputLanguage, KeyboardType> inputModes;
    private InputLanguage currentLanguage;
    /**
     * A language selected for this session though absent from the saved writing list;
     * loadWritingLanguages appends it, and initialize clears it.
     */
    private InputLanguage fallbackLanguage;
    /**
     * Language picked for the current input session by selectLanguage or chooseDefaultLanguage;
     * cleared by initialize, and setCurrentLanguage skips rescheduling the subtype when asked for
     * this language.
     */
    private InputLanguage activeLanguage;
    /**
     * Set from privateImeOptions.hasRtt() in initialize; while true, selection changes are ignored
     * and getWritingLanguages returns the default pair. reset clears it.
     */
    private boolean locked = false;

    /**
     * Used for email, URI and password fields. A current language that is Latin and not Vietnamese
     * is kept; otherwise the first writing language meeting both tests becomes current, e.g.
     * current Vietnamese with writing list Vietnamese, French, where French reports isLatin, gives
     * French. With no such language English becomes the session fallback. The choice is not
     * written to preferences.
     */
    private void chooseDefaultLanguage() {
        if (locked) {
            return;
        }
        List<InputLanguage> languages = getWritingLanguages();
        InputLanguage current = getCurrentLanguage();
        if (current == InputLanguage.Vietnamese
                || !current.getLanguage().isLatin()) {
            InputLanguage defLang = null;
            for (InputLanguage language : languages) {
                if (language != InputLanguage.Vietnamese
                        && language.getLanguage().isLatin()) {
                    defLang = language;
                    break;
                }
            }
            if (defLang == null) {
                defLang = InputLanguage.English;
                fallbackLanguage = defLang;
                currentLanguage = defLang;
                // fallbackLanguage must be set before this reload so English is appended to the
                // writing list.
                loadWritingLanguages();
            } else {
                currentLanguage = defLang;
            }
        } else {
            // activeLanguage stays untouched when no switch is needed.
            return;
        }
        activeLanguage = currentLanguage;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Turns the default locale into a tag such as en_US and resolves it with forLanguageName;
     * English when nothing matches.
     */
    private InputLanguage getLocaleLanguage() {
        String tag = LanguageMap.localeToString(Locale.getDefault());
        InputLanguage language = InputLanguage.forLanguageName(tag);
        return language != null ? language : InputLanguage.English;
    }

    /**
     * Union of two comma-separated name lists, the ime_hidden_writing_language system property and
     * a resource string; names that forLanguageName cannot resolve are dropped.
     */
    private EnumSet<InputLanguage> getHiddenLanguages() {
        EnumSet<InputLanguage> result = EnumSet.noneOf(InputLanguage.class);

        String s = SystemProperties.get("ime_hidden_writing_language");
        if (!TextUtils.isEmpty(s)) {
            result.addAll(parseLanguages(s.split(",")));
        }

        if (DebugAssert.checkNull(context) == false) {
            s = context.getString(R.string.pref_defval_hidden_lang_list);
            if (!TextUtils.isEmpty(s)) {
                result.addAll(parseLanguages(s.split(",")));
            }
        }

        return result;
    }

    /**
     * Reloads from preferences on each call, so the returned map reflects storage rather than
     * earlier in-memory edits.
     */
    private EnumMap<InputLanguage, KeyboardType> getInputModes() {
        loadInputModes();
        return inputModes;
    }

    /**
     * True only when the SIM country code equals CH ignoring case; false when there is no context.
     */
    private boolean isChineseLocale() {
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        String countryCode = SimUtil.getSimCountryCode(context);
        return "CH".equalsIgnoreCase(countryCode);
    }

    /**
     * Picks the saved language if it is in the writing list, else the first writing language, else
     * LanguageMap's choice for the default locale, else English when the map is unavailable.
     * Example: a saved language missing from a writing list en, de gives en. While locked the list
     * checked is the English/Spanish pair.
     */
    private void loadCurrentLanguage() {
        List<InputLanguage> writingLanguages = getWritingLanguages();
        String name = Prefs.getString(context, "string_current_language", null);
        InputLanguage language = null;
        if (!TextUtils.isEmpty(name)) {
            language = InputLanguage.forLanguageName(name);
            if (!writingLanguages.contains(language)) {
                language = null;
            }
        }
        if (language == null) {
            if (!writingLanguages.isEmpty()) {
                language = writingLanguages.get(0);
            } else {
                LanguageMap languageMap = LanguageMap.getInstance(context);
                if (DebugAssert.checkNull(languageMap)) {
                    language = InputLanguage.English;
                } else {
                    String localeString = LanguageMap.localeToString(Locale
                            .getDefault());
                    language = languageMap.getLanguageForLocale(localeString);
                }
            }
        }
        currentLanguage = language;
    }

    /**
     * Stored keys are Language constant names and values InputMode constant names, the form
     * saveInputMode writes with name(); each is resolved with valueOf and turned into the
     * language's keyboard type for that mode. Entries with empty text, no matching language or no
     * keyboard type are skipped, and the result replaces the field wholesale.
     */
    private void loadInputModes() {
        Map<String, String> map = Prefs.getStringMap(context,
                "stringarray_map_current_inputmode");

        EnumMap<InputLanguage, KeyboardType> inputModeMap = new EnumMap<InputLanguage, KeyboardType>(
                InputLanguage.class);

        Set<String> keys = map.keySet();
        if (keys != null) {
            for (String k : keys) {
                if (DebugAssert.checkEmpty(k)) {
                    continue;
                }

                Language language = Language.valueOf(k);

                InputLanguage inputLanguage = InputLanguage
                        .forLanguage(language);
                if (DebugAssert.checkNull(inputLanguage)) {
                    continue;
                }

                String v = map.get(k);
                if (DebugAssert.checkEmpty(v)) {
                    continue;
                }

                InputMode inputMode = InputMode.valueOf(v);
                KeyboardType keyboardType = inputLanguage
                        .getKeyboardTypeForMode(inputMode);
                if (DebugAssert.checkNull(keyboardType)) {
                    continue;
                }

                inputModeMap.put(inputLanguage, keyboardType);
            }
        }

        this.inputModes = inputModeMap;
    }

    /**
     * Takes the saved locale string, overridden by the configuration locale when available, and
     * returns without changes when neither gives text. For each pair locale, a matching device
     * locale enables index 1 and disables index 0; any other locale does the reverse. Example:
     * my_ZG removes Burmese and adds BurmeseZawgyi; en_US removes BurmeseZawgyi and adds Burmese.
     */
    private void updateEnabledLanguages() {
        String localeString;
        localeString = Prefs.getString(context, "string_current_locale", null);

        Configuration conf = null;

        Resources resources = null;
        if (context != null) {
            resources = context.getResources();
        }

        if (resources != null) {
            conf = resources.getConfiguration();
        }

        if (conf != null) {
            Locale locale = conf.locale;
            if (DebugAssert.checkNull(locale) == false) {
                localeString = LanguageMap.localeToString(locale);
            }
        }
        if (DebugAssert.checkEmpty(localeString)) {
            return;
        }
        Set<String> zawgyiLocales = zawgyiPairs.keySet();
        for (String locale : zawgyiLocales) {
            if (localeString.equals(locale)) {
                enabledLanguages.remove(zawgyiPairs.get(locale)[0]);
                enabledLanguages.add(zawgyiPairs.get(locale)[1]);
            } else {
                enabledLanguages.remove(zawgyiPairs.get(locale)[1]);
                enabledLanguages.add(zawgyiPairs.get(locale)[0]);
            }
        }
    }

    /**
     * Re-applies the locale pair swap first so the result follows the current configuration;
     * ordered by translated display name.
     */
    public List<InputLanguage> getEnabledLanguages() {
        updateEnabledLanguages();
        return sortedLanguageNames(enabledLanguages);
    }

    /**
     * Lazily loads the writing list and the locked default pair; returns the live list, so callers
     * that edit it change the cache.
     */
    public List<InputLanguage> getWritingLanguages() {
        if (writingLanguages == null) {
            loadWritingLanguages();
        }

        if (defaultLanguages == null) {
            defaultLanguages = new ArrayList<InputLanguage>();
            defaultLanguages.add(InputLanguage.English);
            defaultLanguages.add(InputLanguage.Spanish);
        }

        return locked ? defaultLanguages : writingLanguages;
    }

    public InputLanguage getActiveLanguage() {
        return activeLanguage;
    }

    /**
     * Reads saved language names in order; when none resolve, seeds the list from LanguageMap for
     * the default locale, or from the locale's own language when the map has no entry. A seeded
     * list is kept in memory only, and a session fallback is appended last.
     */
    public void loadWritingLanguages() {
        String[] strings = Prefs.getStringArray(context,
                "stringarray_writing_language", null);

        ArrayList<InputLanguage> result = toLanguageList(strings);

        if (result.isEmpty()) {
            List<InputLanguage> defaultLanguages = Collections.emptyList();

            final LanguageMap languageMap = LanguageMap.getInstance(context);
            if (DebugAssert.checkNull(languageMap) == false) {
                final String localeString = LanguageMap.localeToString(Locale
                        .getDefault());
                defaultLanguages = languageMap
                        .getLanguagesForLocale(localeString);
            }

            // getLanguagesForLocale returns null when no entry matches; if the map itself is
            // unavailable the empty list leaves the result empty.
            if (defaultLanguages != null) {
                for (InputLanguage language : defaultLanguages) {
                    result.add(language);
                }
            } else {
                InputLanguage language = getLocaleLanguage();
                result.add(language);
            }
        }
        // Keeps a language chosen outside the saved list usable for this session without
        // persisting it.
        if (fallbackLanguage != null) {
            result.add(fallbackLanguage);
        }
        writingLanguages = result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Shares handling with onValueChanged so both preference paths refresh the same caches.
        handlePrefKey(key);
    }

    /**
     * Re-validates the saved selection against the cached writing list first, then sends that
     * selection and the given list to SubtypeSyncManager; nothing happens when getInstance returns
     * null.
     */
    private void notifyLanguageChanged(List<InputLanguage> writingLanguages) {
        SubtypeSyncManager subtypeManager = SubtypeSyncManager
                .getInstance(context);
        if (subtypeManager != null) {
            loadCurrentLanguage();
            SubtypeSyncManager.scheduleSelectedSubtype(getCurrentLanguage());
            SubtypeSyncManager.updateSubtypeList(writingLanguages);
        }
    }

    /**
     * Resolves names with forLanguageName into a set, dropping unknown names and duplicates; a
     * null array gives an empty set.
     */
    private static EnumSet<InputLanguage> parseLanguages(String[] strings) {
        EnumSet<InputLanguage> result = EnumSet.noneOf(InputLanguage.class);
        if (DebugAssert.checkNull(strings) == false) {
            for (String s : strings) {
                InputLanguage language = InputLanguage.forLanguageName(s);
                if (language != null) {
                    result.add(language);
                }
            }
        }
        return result;
    }

    /**
     * Session-only selection that writes no preference: a language outside the writing list
     * becomes the fallback and is appended by the reload. Ignored while locked or for null.
     */
    private void selectLanguage(InputLanguage language) {
        if (locked) {
            return;
        }
        if (language == null) {
            return;
        }
        boolean writingLang = getWritingLanguages().contains(language);
        if (writingLang == false) {
            fallbackLanguage = language;
            currentLanguage = language;
            loadWritingLanguages();
        } else {
            currentLanguage = language;
        }
        activeLanguage = currentLanguage;
    }

    /**
     * Persists the list as ISO codes in order, skipping languages without one;
     * loadWritingLanguages reads them back through forLanguageName. An empty list stores an empty
     * array, so the next load reseeds from the locale. Subtype sync runs only when the write
     * succeeds.
     */
    public boolean saveWritingLanguages(List<InputLanguage> languages) {
        if (DebugAssert.checkNull(languages)) {
            return false;
        }

        List<String> values = new ArrayList<String>();
        for (InputLanguage language : languages) {
            String isoCode = language.getLanguage().getIsoCode();
            if (DebugAssert.checkEmpty(isoCode)) {
                continue;
            }

            values.add(isoCode);
        }

        String[] strings = new String[values.size()];
        strings = values.toArray(strings);

        boolean result = Prefs
                .putStringArray(context, "stringarray_writing_language", strings);
        if (result == true) {
            notifyLanguageChanged(languages);
        }
        return result;
    }

    /**
     * Lazily resolved from preferences on first use; later values come from the setters and
     * loaders.
     */
    public InputLanguage getCurrentLanguage() {
        if (currentLanguage == null) {
            loadCurrentLanguage();
        }
        return currentLanguage;
    }

    /**
     * Tests whether the enum constant name is in the saved handwriting list; null gives false.
     */
    public boolean isHandwritingLanguage(InputLanguage lang) {
        if (DebugAssert.checkNull(lang)) {
            return false;
        }

        String[] languages = Prefs.getStringArray(context,
                "stringarray_handwriting_langs", EMPTY_STRINGS);

        List<String> list = Arrays.asList(languages);
        return list.contains(lang.name());
    }

    /**
     * Accepts only languages in the current writing list (the default pair while locked), persists
     * the ISO code and updates the cache. The subtype is rescheduled unless the language is
     * already the session's active one; activeLanguage itself is not changed here.
     */
    public boolean setCurrentLanguage(InputLanguage language) {
        List<InputLanguage> writingLanguages = getWritingLanguages();
        if (DebugAssert.checkNull(writingLanguages)) {
            return false;
        }

        if (writingLanguages.contains(language) == false) {
            return false;
        }

        String name = language.getLanguage().getIsoCode();

        Prefs.putString(context, "string_current_language", name);
        currentLanguage = language;

        SubtypeSyncManager manager = SubtypeSyncManager.getInstance(context);
        if (manager != null && language != activeLanguage) {
            SubtypeSyncManager.scheduleSelectedSubtype(language);
        }

        return true;
    }

    /**
     * Applies the substitution table only when isChineseLocale holds; null or empty codes and
     * codes without an entry come back unchanged.
     */
    private String toEquivalentCode(String langCode) {
        if (TextUtils.isEmpty(langCode) || equivalentIsoCodes == null) {
            return langCode;
        }

        boolean isChn = isChineseLocale();
        if (isChn == false) {
            return langCode;
        }

        if (equivalentIsoCodes.containsKey(langCode)) {
            langCode = equivalentIsoCodes.get(langCode);
        }

        return langCode;
    }

    /**
     * Keeps order and duplicates; empty strings and names forLanguageName cannot resolve are
     * dropped, and null gives an empty list.
     */
    private static ArrayList<InputLanguage> toLanguageList(String[] strings) {
        ArrayList<InputLanguage> list = new ArrayList<InputLanguage>();
        if (strings != null) {
            for (String langName : strings) {
                if (!TextUtils.isEmpty(langName)) {
                    InputLanguage language = InputLanguage
                            .forLanguageName(langName);
                    if (language != null) {
                        list.add(language);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Other keys are ignored; a writing-list change reloads only the list, not the current
     * language.
     */
    private void handlePrefKey(String key) {
        if ("stringarray_writing_language".equals(key)) {
            loadWritingLanguages();
        } else if ("stringarray_map_current_inputmode".equals(key)) {
            loadInputModes();
        }
    }

    /**
     * Reloads the stored map, adds or replaces the given entry, then writes every entry back as
     * Language name to InputMode name. Because getInputModes returns the field, the cache gains
     * the new entry before the write. Returns the write result.
     */
    public boolean saveInputMode(InputLanguage inputLanguage,
            KeyboardType keyboardType) {
        EnumMap<InputLanguage, KeyboardType> inputModeMap = getInputModes();
        inputModeMap.put(inputLanguage, keyboardType);

        Set<InputLanguage> keys = inputModeMap.keySet();
        if (keys == null) {
            return false;
        }

        Map<String, String> inputModes = new HashMap<String, String>();
        for (InputLanguage lang : keys) {
            if (DebugAssert.checkNull(lang)) {
                continue;
            }

            Language language = lang.getLanguage();
            String k = language.name();

            KeyboardType kb = inputModeMap.get(lang);
            if (DebugAssert.checkNull(kb)) {
                continue;
            }

            InputMode inputMode = kb.getMode();
            String v = inputMode.name();

            inputModes.put(k, v);
        }
        return Prefs.putStringMap(getContext(),
                "stringarray_map_current_inputmode", inputModes);
    }

    /**
     * Stored choice first, then the language's keyboard type from settings; a null language gives
     * null after the map has been reloaded.
     */
    public KeyboardType getInputMode(InputLanguage inputLanguage) {
        EnumMap<InputLanguage, KeyboardType> inputModeMap = getInputModes();

        if (DebugAssert.checkNull(inputLanguage)) {
            return null;
        }

        KeyboardType inputMode = null;
        if (inputModeMap != null) {
            inputMode = inputModeMap.get(inputLanguage);
        }
        if (inputMode == null) {
            inputMode = inputLanguage.getKeyboardTypeFromSettings(context);
        }
        return inputMode;
    }

    /**
     * Labels come from the translated name, or the native name when translation is empty;
     * sortByName then orders by label.
     */
    private List<InputLanguage> sortedLanguageNames(
            EnumSet<InputLanguage> languageSet) {
        List<InputLanguage> list = new ArrayList<InputLanguage>();
        List<NamedLanguage> lang = new ArrayList<NamedLanguage>();
        for (InputLanguage language : languageSet) {
            if (DebugAssert.checkNull(language)) {
                continue;
            }

            Language langName = language.getLanguage();
            String name = LanguageUtil.getTranslatedName(context, langName);
            if (TextUtils.isEmpty(name)) {
                // fallback, if translation fails
                name = langName.getNativeName();
            }
            lang.add(new NamedLanguage(name, language));
        }
        sortByName(lang);

        for (NamedLanguage nl : lang) {
            list.add(nl.language);
        }
        return list;
    }

    /**
     * Does nothing when the language has no keyboard type. Otherwise it copies the saved names,
     * adds the enum name once when enabling or removes its first occurrence when disabling, and
     * writes the list back.
     */
    public void setHandwritingEnabled(InputLanguage language, boolean enable) {
        KeyboardType keyboardType = getInputMode(language);
        if (DebugAssert.checkNull(keyboardType)) {
            return;
        }

        String[] languages = Prefs.getStringArray(context,
                "stringarray_handwriting_langs", EMPTY_STRINGS);
        List<String> list = new ArrayList<String>();
        for (String s : languages) {
            list.add(s);
        }
        final String name = language.name();
        if (enable) {
            if (list.contains(name) == false) {
                list.add(name);
            }
        } else {
            list.remove(name);
        }
        languages = new String[list.size()];
        for (int i = 0; i < languages.length; i++) {
            languages[i] = list.get(i);
        }
        Prefs.putStringArray(context, "stringarray_handwriting_langs", languages);
    }

    @Override
    public void onValueChanged(String key) {
        handlePrefKey(key);
    }

    /**
     * initialize must run first so the lock, lists and current language are fresh before either
     * branch changes the selection. Email, URI and password fields get a Latin default; other
     * fields get the options' forced language, if any, for this session.
     */
    public void onInputStarted(EditorInfo attribute,
            PrivateImeOptions privateOptions) {
        initialize(privateOptions);
        if (InputTypes.isEmailOrUri(attribute)
                || EditorInfoUtils.isPasswordField(attribute)) {
            chooseDefaultLanguage();
        } else {
            InputLanguage forcedLanguage = null;
            if (privateOptions != null) {
                forcedLanguage = privateOptions.getForcedLanguage();
            }
            if (forcedLanguage != null) {
                selectLanguage(forcedLanguage);
            }
        }
    }

    /**
     * The lock is set before the loads so loadCurrentLanguage validates against the locked pair,
     * and the fallback is cleared before loadWritingLanguages so the previous session's choice is
     * not appended again.
     */
    private void initialize(PrivateImeOptions privateImeOptions) {
        boolean rtt = false;
        if (privateImeOptions != null) {
            rtt = privateImeOptions.hasRtt();
        }
        locked = rtt;
        fallbackLanguage = null;
        activeLanguage = null;
        loadWritingLanguages();
        loadCurrentLanguage();
    }

    /**
     * Clears only the lock; lists and selection stay until the next initialize.
     */
    public void reset() {
        locked = false;
    }

    /**
     * Builds the new locale string, substituted through toEquivalentCode when the SIM is ready and
     * reports a country, and acts only when it differs from the stored locale and LanguageMap has
     * languages for it. Example: stored en_US, new fr_FR mapping to French turns writing list
     * English into English, French with French current.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        int simState = SimUtil.getSimState(context);
        String simCC = SimUtil.getSimCountryCode(context);

        String currentLocale = Prefs.getString(context, "string_current_locale",
                null);

        String newLocale = LanguageMap.localeToString(newConfig.locale);

        if (simState == TelephonyManager.SIM_STATE_READY && !simCC.isEmpty()) {
            newLocale = toEquivalentCode(newLocale);
        }

        // The locale is stored only after a mapped update, so an unmapped locale is compared again
        // on the next change.
        if (!newLocale.equals(currentLocale)) {
            LanguageMap languageMap = LanguageMap.getInstance(context);
            if (DebugAssert.checkNull(languageMap)) {
                return;
            }

            List<InputLanguage> languages = languageMap
                    .getLanguagesForLocale(newLocale);
            // The session fallback is dropped from the live list, missing mapped languages are
            // appended in map order, the pair swap is applied, and the list is saved, which also
            // notifies subtypes.
            if (languages != null) {
                List<InputLanguage> writingLanguages = getWritingLanguages();
                if (fallbackLanguage != null) {
                    writingLanguages.remove(fallbackLanguage);
                }
                for (InputLanguage language : languages) {
                    if (!writingLanguages.contains(language)) {
                        writingLanguages.add(language);
                    }
                }
                // Runs before saving so the stored list already holds the right member of the
                // pair.
                swapZawgyiLanguages(currentLocale, newLocale, writingLanguages);
                saveWritingLanguages(writingLanguages);

                InputLanguage selLang = languageMap
                        .getLanguageForLocale(newLocale);
                setCurrentLanguage(selLang);
                Prefs.putString(context, "string_current_locale", newLocale);
            }
        }
    }

    /**
     * Leaving a pair locale replaces index 1 with index 0; otherwise entering one replaces index 0
     * with index 1. The replacement is appended at the end, and only when the outgoing language is
     * in the list. Example: my_ZG to en_US removes BurmeseZawgyi and appends Burmese.
     */
    private List<InputLanguage> swapZawgyiLanguages(String currentLocale,
            String newLocale, List<InputLanguage> writingList) {
        InputLanguage[] currZawgyiPair = zawgyiPairs.get(currentLocale);
        InputLanguage prev = null;
        InputLanguage next = null;
        if (currZawgyiPair != null) {
            prev = currZawgyiPair[1];
            next = currZawgyiPair[0];
        } else {
            InputLanguage[] nextZawgyiPair = zawgyiPairs.get(newLocale);
            if (nextZawgyiPair != null) {
                prev = nextZawgyiPair[0];
                next = nextZawgyiPair[1];
            }
        }
        if (prev != null && writingList.contains(prev)) {
            writingList.remove(prev);
            writingList.add(next);
        }

        return writingList;
    }

}
