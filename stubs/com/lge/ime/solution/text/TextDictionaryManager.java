// Stand-in for the dictionary manager of the texting solution package com.lge.ime.solution.text (DictManagerClassName meta-data); its update server is the DictionarySource the package ships.
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Installs and updates word dictionaries from DictionarySource. A language's status compares the
 * version installed with the one offered; an update reports its progress on the main thread and
 * then installs the offered dictionary, which TextSolution uses for that language. English
 * version 1 ships with the package. Variants of a language share its dictionary (Chinese and
 * Uzbek variants keep their own, as the update screen lists them).
 */
public class TextDictionaryManager extends DictionaryManager {
    private static final String PREFS = "text_solution_dictionaries";
    private static final String DATE = ".date";
    /** An update advances this many percent each STEP_MS. */
    private static final int STEP = 25;
    private static final long STEP_MS = 300;

    private final SharedPreferences installed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Language, Runnable> updates = new EnumMap<>(Language.class);

    public TextDictionaryManager(Context context) {
        super(context);
        installed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!installed.contains(Language.English.getIsoCode() + DATE)) {
            // the shipped English list counts as installed when the package is first used
            installed.edit().putLong(Language.English.getIsoCode() + DATE, System.currentTimeMillis()).apply();
        }
    }

    private static Language key(Language language) {
        return language.isChinese() || language.isUzbek() ? language : language.getRepresentativeLanguage();
    }

    private static int installedVersion(SharedPreferences prefs, Language key) {
        return prefs.getInt(key.getIsoCode(), key == Language.English ? 1 : 0);
    }

    /** The words the engine uses for the language: its installed dictionary, or null when none. */
    static WordList words(Context context, Language language) {
        if (language == null) {
            return null;
        }
        Language key = key(language);
        int version = installedVersion(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), key);
        DictionarySource.Dictionary offered = DictionarySource.get(key);
        if (offered != null && offered.version == version) {
            return offered.words();
        }
        return key == Language.English && version == 1 ? WordList.get() : null;
    }

    @Override
    public void connectToServer() {
        // the source is local: the connection is answered on the main thread, as a server's would be
        handler.post(() -> {
            if (mEventListener != null) {
                mEventListener.onConnected(true);
            }
        });
    }

    @Override
    public void disconnectToServer() {
    }

    @Override
    public DictionaryStatus getDictionaryStatus(Language language) {
        Language key = key(language);
        if (updates.containsKey(key)) {
            return DictionaryStatus.UPDATING;
        }
        DictionarySource.Dictionary offered = DictionarySource.get(key);
        int version = installedVersion(installed, key);
        if (offered != null && offered.version > version) {
            return DictionaryStatus.UPDATE_AVAILABLE;
        }
        return version > 0 ? DictionaryStatus.UP_TO_DATE : null;
    }

    @Override
    public boolean startUpdate(Language language) {
        Language key = key(language);
        DictionarySource.Dictionary offered = DictionarySource.get(key);
        if (updates.containsKey(key)) {
            return false;
        }
        if (offered == null || offered.version <= installedVersion(installed, key)) {
            if (mEventListener != null) {
                mEventListener.onUpdateFailed(key);
            }
            return false;
        }
        Runnable step = new Runnable() {
            private int progress;

            @Override
            public void run() {
                progress += STEP;
                if (progress < DictionaryEventListener.ONE_HUNDRED_PERCENT) {
                    handler.postDelayed(this, STEP_MS);
                } else {
                    updates.remove(key);
                    installed.edit().putInt(key.getIsoCode(), offered.version)
                            .putLong(key.getIsoCode() + DATE, System.currentTimeMillis()).apply();
                }
                if (mEventListener != null) {
                    mEventListener.onUpdateProgress(key, progress);
                }
            }
        };
        updates.put(key, step);
        handler.postDelayed(step, STEP_MS);
        return true;
    }

    @Override
    public void cancelUpdate(Language language) {
        Runnable step = updates.remove(key(language));
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }

    @Override
    public void install(Language language) {
        if (!isInstalled(language)) {
            startUpdate(language);
        }
    }

    @Override
    public boolean isInstalled(Language language) {
        return language != null && installedVersion(installed, key(language)) > 0;
    }

    @Override
    public boolean isAutoCorrectionSupported(Language language) {
        return isInstalled(language);
    }

    @Override
    public void setActiveLocale() {
    }

    @Override
    public Date whenLanguageUpdated(Language language) {
        Language key = key(language);
        return isInstalled(key) ? new Date(installed.getLong(key.getIsoCode() + DATE, 0)) : null;
    }
}
