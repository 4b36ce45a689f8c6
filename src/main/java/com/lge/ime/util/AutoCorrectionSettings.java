/*
 * Keeps a per-language auto-correction level map in memory, mirrored to the preference stored
 * under stringarray_map_auto_correction. One instance per application context loads the map on
 * creation, seeding it from a string resource when the stored map is empty, and reloads it
 * whenever the Prefs listener or the default SharedPreferences listener reports that key. Levels
 * are read by ISO language code with a fallback entry named default, and a write updates both the
 * map and the stored preference before logging the new level.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

import java.util.HashMap;

public class AutoCorrectionSettings
        implements PrefListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Singleton rebuilt by getInstance whenever a different application context is passed in.
     */
    private static AutoCorrectionSettings sInstance;
    private final DictionaryManager dictionaryManager;
    private final Context context;
    private final HashMap<String, String> autoCorrectionMap = new HashMap<>();

    private void reloadIfChanged(String key) {
        if ("stringarray_map_auto_correction".equals(key)) {
            loadAutoCorrectionMap();
        }
    }

    private AutoCorrectionSettings(Context context) {
        this.context = context;
        // Support checks are delegated to the Texting solution's dictionary manager, fetched once
        // here.
        dictionaryManager = SolutionLoader
                .getInstance(context, SolutionType.Texting)
                .getDictionaryManager();
        loadAutoCorrectionMap();
        Prefs.addListener(this);

        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);
    }

    public static AutoCorrectionSettings getInstance(Context context) {

        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }

        if (sInstance == null) {
            sInstance = new AutoCorrectionSettings(applicationContext);
        } else if (sInstance.context != applicationContext) {
            PreferenceManager
                    .getDefaultSharedPreferences(applicationContext)
                    .unregisterOnSharedPreferenceChangeListener(sInstance);
            sInstance = new AutoCorrectionSettings(applicationContext);
        }

        return sInstance;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        reloadIfChanged(key);
    }

    public boolean isAutoCorrectionSupported(InputLanguage language) {
        if (DebugAssert.checkNull(language)) {
            return false;
        } else if (DebugAssert.checkNull(dictionaryManager)) {
            return false;
        }

        return dictionaryManager.isAutoCorrectionSupported(language.getLanguage());
    }

    @Override
    public void onValueChanged(String key) {
        reloadIfChanged(key);
    }

    private void loadAutoCorrectionMap() {

        if (DebugAssert.checkNull(context)) {
            return;
        }

        // Cleared first so entries removed from the stored preference do not survive a reload.
        autoCorrectionMap.clear();
        Prefs.fillStringMap(context,
                "stringarray_map_auto_correction",
                autoCorrectionMap);

        // Empty after loading means nothing usable was stored: the resource default is written
        // back and read again; an empty resource leaves the map empty, so every level reads 0.
        if (autoCorrectionMap.isEmpty()) {
            final String defaultValue = context.getString(
                    R.string.pref_defval_individual_auto_correction);
            if (TextUtils.isEmpty(defaultValue)) {
                return;
            }

            Prefs.putString(context,
                    "stringarray_map_auto_correction",
                    defaultValue);

            Prefs.fillStringMap(context,
                    "stringarray_map_auto_correction",
                    autoCorrectionMap);
        }
    }

    public int getAutoCorrectionLevel(InputLanguage language) {
        if (autoCorrectionMap.isEmpty() || DebugAssert.checkNull(language)) {
            return 0;
        }

        final String lang = language.getLanguage().getIsoCode();
        // Example: with the map {default=1, fr=2}, French reads 2 and any other language without
        // its own entry reads 1.
        String levelValue = autoCorrectionMap.get(lang);
        if (levelValue == null) {
            levelValue = autoCorrectionMap.get("default");
        }

        if (TextUtils.isEmpty(levelValue)) {
            return 0;
        } else {
            return Integer.parseInt(levelValue);
        }
    }

    public void setAutoCorrectionLevel(InputLanguage language, int level) {
        if (DebugAssert.checkNull(language)) {
            return;
        }

        // Compared against the effective level, fallback included, so setting a language to the
        // value its fallback already gives writes nothing.
        final int prevLevel = getAutoCorrectionLevel(language);
        if (level == prevLevel) {
            return;
        }

        final String lang = language.getLanguage().getIsoCode();
        autoCorrectionMap.put(lang, Integer.toString(level));

        Prefs.putStringMap(context,
                "stringarray_map_auto_correction",
                autoCorrectionMap);

        final String msg;
        // Only the log label depends on this switch: 1, 2 and 3 get names, and any other value, 0
        // included, is logged as Off.
        switch (level) {
            default:
                msg = "Off";
                break;
            case 1:
                msg = "Mild";
                break;
            case 2:
                msg = "Moderate";
                break;
            case 3:
                msg = "Aggressive";
                break;
        }
        LDBLoggerManager.sendMessage(context,
                LDBLogEvent.EVENT_AUTO_CORRECTION,
                msg);
    }

}
