/*
 * Prepares the default shared preferences at startup in two phases. First it moves preferences and
 * regular files from the storage of the credential-protected context into the given context's
 * storage. Then it rewrites values saved in older formats into current keys and formats, once,
 * guarded by a boolean flag written in the same batch. Every migration step reads from the
 * unchanged SharedPreferences and writes to one shared Editor that is applied only at the end, so
 * each step sees the old values regardless of order. Layout migration joins two per-language maps
 * through LayoutEntry and turns each pair into one InputMode.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.FileCopyUtils;
import com.lge.ime.util.keyboard.KeyboardLayout;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreferenceInitializer {

    private static final String TAG = "D";

    private static void fixFuzzyPinyin(SharedPreferences current, Editor editor) {
        String val = current.getString("stringarray_fuzzy_pinyin", null);
        if (val != null) {
            // Every underscore becomes " - ", so "a_b" turns into "a - b".
            String newVal = val.replaceAll("_", " - ");
            editor.putString("stringarray_fuzzy_pinyin", newVal);
        }
    }

    /**
     * Moves the preferences and files to this context's storage, then migrates old preference
     * values.
     */
    public static void initialize(Context context) {
        // Storage moves first so the migration below reads the preferences at their new location.
        migrateStorageIfNeeded(context);
        migrate(context);
    }

    public static void migrate(final Context ce) {
        // original shared pref
        final SharedPreferences current = PreferenceManager.getDefaultSharedPreferences(ce);
        if (DebugAssert.checkNull(current)) {
            return;
        }

        // isMigrated converted boolean value is read.
        final boolean isMigrated = current.getBoolean("boolean_is_7_0_pref", false);
        // The flag is set in the same apply as the migrated values, so it is never stored without
        // them.
        if (isMigrated) {
            Log.d(TAG, "migrated already");
            return;
        }
        // start migrating.
        final Editor editor = current.edit();
        if (DebugAssert.checkNull(editor)) {
            return;
        }
        Log.d(TAG, "starting migration");

        // Nothing written here is visible until apply below; each step reads the old values from
        // current.
        migrateLayoutMap(current, editor);
        migrateSelectedLanguages(current, editor);
        migrateKeyboardHeight(current, editor);
        fixFuzzyPinyin(current, editor);
        migrateWritingLanguage(current, editor);

        editor.putBoolean("boolean_is_7_0_pref", true); // done
        editor.apply();
    }

    // the old layout map is merged into the input mode map.
    private static final String KEY_MAP_KEYBOARD_LAYOUT_DUE = "stringarray_map_current_layout";
    private static final String KEY_MAP_KEYBOARD_INPUTMODE = "stringarray_map_current_inputmode";

    /**
     * Returns without writing if the stored layout map cannot be parsed or is empty, leaving both
     * keys as they were. Otherwise both old keys are cleared and the input mode key is overwritten
     * with one entry per language whose layout and mode resolve.
     */
    private static void migrateLayoutMap(SharedPreferences current, Editor editor) {
        final Map<String, String> layoutMap = new HashMap<String, String>();
        final String layoutPref = current.getString(KEY_MAP_KEYBOARD_LAYOUT_DUE, null);
        if (!Prefs.parseStringMap(layoutPref, layoutMap)) {
            return;
        }
        if (layoutMap.isEmpty()) {
            return;
        }

        final String inputModePref = current.getString(KEY_MAP_KEYBOARD_INPUTMODE, null);
        final Map<String, String> inputModeMap = new HashMap<String, String>();
        // The parse result is ignored: an unparsable input mode map just leaves every language
        // without a stored mode.
        Prefs.parseStringMap(inputModePref, inputModeMap);

        final EnumMap<Language, LayoutEntry> migrationMap = buildLayoutMap(layoutMap, inputModeMap);

        // The later put on the input mode key in this same editor replaces this empty value, so
        // only the layout key ends up empty.
        editor.putString(KEY_MAP_KEYBOARD_LAYOUT_DUE, "");
        editor.putString(KEY_MAP_KEYBOARD_INPUTMODE, "");

        final Set<Language> langSet = migrationMap.keySet();
        final Map<String, String> migratedMap = new HashMap<String, String>();
        for (Language lang : langSet) {
            if (lang == null) {
                DebugAssert.reportNullPointer();
                continue;
            }
            // get layout entry
            final LayoutEntry layoutEntry = migrationMap.get(lang);
            if (DebugAssert.checkNull(layoutEntry)) {
                continue;
            }
            // finally, get the inputmode.
            final InputMode inputMode = toInputMode(lang, layoutEntry);
            // A language whose pair maps to no mode is dropped from the new map.
            if (inputMode == null) {
                DebugAssert.reportNullPointer();
                continue;
            }
            // Slovak is stored as SlovakCzech
            if (lang == Language.Slovak) {
                lang = Language.SlovakCzech;
            }
            migratedMap.put(lang.name(), inputMode.name());
        }

        editor.putString(KEY_MAP_KEYBOARD_INPUTMODE, Prefs.mapToString(migratedMap));
    }

    /**
     * Builds one entry per language from both maps. Example: layouts {ChineseSimplified=PHONEPAD}
     * and modes {ChineseSimplified=PINYIN, Hebrew=X} give ChineseSimplified -> (PHONEPAD,
     * "PINYIN") and Hebrew -> (QWERTY, "X").
     */
    private static EnumMap<Language, LayoutEntry> buildLayoutMap(
            Map<String, String> layoutMap, Map<String, String> inputModeMap) {
        // add layouts at first.
        final EnumMap<Language, LayoutEntry> map = new EnumMap<Language, LayoutEntry>(
                Language.class);

        Language lang;
        KeyboardLayout layout;

        Set<String> keys = layoutMap.keySet(); // get all keys as it-is.
        for (String key : keys) {
            lang = null;
            layout = null;
            try {
                // An unknown language name leaves lang null and skips the key. A known language
                // with an unknown layout name still gets an entry whose layout is null, which
                // toInputMode later rejects.
                lang = Language.valueOf(key);
                layout = KeyboardLayout.valueOf(layoutMap.get(key));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            if (lang != null) {
                final LayoutEntry entry = new LayoutEntry();
                entry.layout = layout;
                map.put(lang, entry);
            }
        }

        keys = inputModeMap.keySet(); // get all keys as it-is.
        for (String key : keys) {
            lang = null;
            final String layoutName;

            try {
                lang = Language.valueOf(key);
                layoutName = inputModeMap.get(key);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                // Unknown language names are skipped in this pass too.
                continue;
            }

            if (lang != null) {
                LayoutEntry entry = map.get(lang);
                if (entry == null) {
                    entry = new LayoutEntry();
                    // Ensure that there is at least a layout (Qwerty) entry
                    // for each input mode entry.
                    entry.layout = KeyboardLayout.QWERTY;
                }
                entry.inputMode = layoutName;
                map.put(lang, entry);
            }
        }

        return map;
    }

    /**
     * Copies a non-zero height to the new key; the old key is left in place.
     */
    private static void migrateKeyboardHeight(SharedPreferences current, Editor editor) {
        final int oldHeight = current.getInt("personalization_keyboard_height_pixel", 0);
        if (oldHeight != 0) {
            editor.putInt("integer_personalization_keyboard_height_pixel", oldHeight);
        }
    }

    private static void migrateSelectedLanguages(SharedPreferences current, Editor editor) {
        final String old = current.getString("multilingual_selected_langs", null);
        if (TextUtils.isEmpty(old)) {
            return;
        }

        // update the old iso code of Indonesian.
        final String newButs = old.replace(
                "in",
                Language.Indonesian.getIsoCodeWithoutCountry());

        final String[] isoCodes = newButs.split("\\|");

        final EnumSet<Language> languages = EnumSet.noneOf(Language.class);
        // Codes that Language.get does not resolve are dropped, and duplicates collapse in the
        // EnumSet, so joinLanguages receives each language once in enum order.
        for (String isoCode : isoCodes) {
            final Language foundLanguage = Language.get(isoCode);
            if (foundLanguage != null) {
                languages.add(foundLanguage);
            }
        }

        final String av = MultilingualSettings.joinLanguages(languages);
        editor.putString("multilingual_selected_langs", av);
    }

    private static void migrateWritingLanguage(SharedPreferences current, Editor editor) {
        if (DebugAssert.checkNull(current) || DebugAssert.checkNull(editor)) {
            return;
        }
        final String oldOne = current.getString("stringarray_writing_language", null);
        if (TextUtils.isEmpty(oldOne)) {
            return;
        }
        // Neither pattern has regex metacharacters, so replaceAll replaces every literal
        // occurrence.
        final String newOne = oldOne
                .replaceAll("iw", Language.Hebrew.getIsoCodeWithoutCountry())
                .replaceAll("in", Language.Indonesian.getIsoCodeWithoutCountry());
        editor.putString("stringarray_writing_language", newOne);
    }

    /**
     * Maps a layout plus a stored mode name to one InputMode; null means the caller drops the
     * pair. QWERTY-family layouts keep a stored mode only if it shares QWERTY's isFullKeyboard()
     * category. Chinese phonepad goes by mode name, and the Turkish and DANMOUM layouts ignore the
     * stored name.
     */
    private static InputMode toInputMode(Language lang, LayoutEntry entry) {
        if (DebugAssert.checkNull(lang) || DebugAssert.checkNull(entry)) {
            return null;
        }

        if (entry.layout == null) {
            return null;
        }
        switch (entry.layout) {
            case AZERTY:
            case QWERTZ:
            case QWERTY:
                return parseInputMode(entry.inputMode, InputMode.QWERTY);

            case PHONEPAD:
                if (lang.isChinese()) {
                    return toInputModeFromName(lang, entry.inputMode);
                } else {
                    return parseInputMode(entry.inputMode, InputMode.PHONEPAD);
                }

            case TURKISHQ:
                return InputMode.TURKISH_Q;

            case TURKISHF:
                return InputMode.TURKISH_F;

            case DANMOUM:
                return InputMode.DANMOUM;

            default:
                Log.e(TAG, "Unexpected layout: " + entry.layout);
                break;
        }
        return null;
    }

    private static class LayoutEntry {
        KeyboardLayout layout;
        String inputMode;
    }

    /**
     * Only the names PINYIN, BPMF and STROKE are recognised; any other non-empty name yields null,
     * and an empty name falls back to the language default.
     */
    private static InputMode toInputModeFromName(Language lang, String name) {
        // if name is empty, use default mode.
        if (TextUtils.isEmpty(name)) {
            return defaultInputMode(lang);
        }

        if (name.equals(InputMode.PINYIN.name())) {
            return InputMode.PINYIN_PHONEPAD;
        } else if (name.equals(InputMode.BPMF.name())) {
            return InputMode.BPMF_PHONEPAD;
        } else if (name.equals(InputMode.STROKE.name())) {
            return InputMode.STROKE;
        }
        return null;
    }

    /**
     * Only the three Chinese languages have a default; any other language gives null.
     */
    private static InputMode defaultInputMode(Language lang) {
        switch (lang) {
            case ChineseSimplified:
                return InputMode.PINYIN_PHONEPAD;
            case ChineseTraditional:
                return InputMode.BPMF_PHONEPAD;
            case ChineseHongkong:
                return InputMode.STROKE;
            default:
                break;
        }
        return null;
    }

    /**
     * Example: name "PINYIN" with def PHONEPAD returns PINYIN only if both report the same
     * isFullKeyboard(); an unknown name throws inside valueOf and def is kept.
     */
    private static InputMode parseInputMode(String name, InputMode def) {
        if (TextUtils.isEmpty(name)) {
            return def;
        }
        InputMode inputMode = def;
        try {
            inputMode = InputMode.valueOf(name);
            if (inputMode.isFullKeyboard() != def.isFullKeyboard()) {
                inputMode = def;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return inputMode;
    }

    public static void migrateStorageIfNeeded(Context context) {
        if (context == null) {
            return;
        }
        // Nothing to move when this context already uses credential-protected storage.
        if (isCredentialProtected(context)) {
            return;
        }
        // get context. context refers to the CE app context
        final Context deviceContext = createCredentialProtectedContext(context);
        if (deviceContext == null) {
            return;
        }

        // move shared preference from CE storage to DE storage
        moveSharedPreferences(context, deviceContext);
        // move files from CE storage to DE storage
        moveFiles(context, deviceContext);
    }

    private static void moveSharedPreferences(Context context, Context deviceContext) {
        if (context == null || deviceContext == null) {
            return;
        }
        // from CE to DE
        final boolean result = context.moveSharedPreferencesFrom(deviceContext,
                PreferenceManager.getDefaultSharedPreferencesName(deviceContext));
        if (result) {
            Log.i(TAG, "success : shared preference migrated from CE to DE");
        }
    }

    private static void moveFiles(Context context, Context deviceContext) {
        if (context == null || deviceContext == null) {
            return;
        }

        final File dest = context.getFilesDir();
        final File src = deviceContext.getFilesDir();

        if (src == null || dest == null) {
            return;
        }

        // Null means src could not be listed; subdirectories are skipped below, so only top-level
        // regular files move.
        final File[] files = src.listFiles();
        if (files == null) {
            return;
        }

        for (final File file : files) {
            if (file != null && file.isFile()) {
                final File outFile = new File(dest, file.getName());
                // Each file is copied under the same name with its attributes, then the source is
                // deleted; a failed delete is logged and the source stays.
                FileCopyUtils.copyFile(file, outFile);
                FileCopyUtils.copyFileAttributes(file, outFile);
                if (!file.delete()) {
                    Log.w(TAG, "failure : Failed to clean up " + file);
                }
                Log.i(TAG, "success : Migrating " + file + " to " + outFile);
            }
        }
    }

    /**
     * Looks the method up by name through reflection; any failure, including a missing method,
     * reads as false, so the caller goes on to try creating the other context.
     */
    private static boolean isCredentialProtected(Context context) {
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        final ClassLoader loader = context.getClassLoader();
        try {
            final String contextName = "android.content.Context";
            final Class<?> contextClass = loader.loadClass(contextName);
            final Method method = contextClass.getMethod("isCredentialProtectedStorage");

            return (boolean) method.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * create credential protected storage context
     * 
     * @param context
     * @return credential-encrypted storage context
     */
    private static Context createCredentialProtectedContext(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        final ClassLoader loader = context.getClassLoader();
        try {
            final String contextName = "android.content.Context";
            final Class<?> contextClass = loader.loadClass(contextName);
            final Method method = contextClass
                    .getMethod("createCredentialProtectedStorageContext");

            // Any reflection failure returns null, which makes migrateStorageIfNeeded skip both
            // moves.
            return (Context) method.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
