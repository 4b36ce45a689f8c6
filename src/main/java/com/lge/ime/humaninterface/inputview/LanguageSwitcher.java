package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

/**
 * This class provides methods to interact with the stored Language Settings of
 * the current user.
 */
public class LanguageSwitcher {

    private final com.lge.ime.util.LanguageManager settings;

    private static final InputLanguage DEFAULT_LANGUAGE = InputLanguage.English;

    /**
     * Constructs the LanguageSwitcher object
     * 
     * @param context
     *            Context to be used for this.
     */
    LanguageSwitcher(final Context context) {
        this.settings = com.lge.ime.util.LanguageManager.getInstance(context);
    }

    public boolean setCurrentLanguage(final InputLanguage language) {
        return this.settings.setCurrentLanguage(language);
    }

    /**
     * Retrieves the current langauge that is being used.
     * 
     * @return The currennt language which is valid for input.
     */
    public InputLanguage getCurrentLanguage() {
        return this.settings.getCurrentLanguage();
    }

    /**
     * Returns the language following the current one in the language
     * settings.
     * 
     * @return The next language which is valid for input, as defined in the
     *         language settings.
     */
    public InputLanguage getNextLanguage() {
        // A current language that is not in the list gives index -1, so the first language is
        // returned.
        final InputLanguage currentLanguage = getCurrentLanguage();
        final List<InputLanguage> list = this.settings.getWritingLanguages();

        if (DebugAssert.checkNull(list)) {
            return currentLanguage;
        }

        // wraps around to the first language after the last one
        return list.get((list.indexOf(currentLanguage) + 1) % list.size());
    }

    public List<InputLanguage> getEnabledLanguages() {
        return this.settings.getWritingLanguages();
    }

    /**
     * Passes the editor and its private options to the LanguageManager when input starts.
     */
    public void applyInputInfo(final EditorInfo editorInfo, final PrivateImeOptions options) {
        this.settings.onInputStarted(editorInfo, options);
    }

    /**
     * Delegates to the LanguageManager's reset().
     */
    public void refresh() {
        this.settings.reset();
    }
}
