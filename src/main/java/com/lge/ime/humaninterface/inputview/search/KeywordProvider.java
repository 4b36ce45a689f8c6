/*
 * Supplies the predefined search keyword list for the current locale, as a singleton tied to one
 * context. Construction loads the default string array, then replaces it with the array chosen
 * from the configuration's first locale. Languages starting with the Korean code get the Korean
 * array and all others get the default. The list is cleared and refilled in place, so a list
 * obtained from getKeywords reflects later reloads. onConfigurationChanged compares the new first
 * locale with the stored one and calls the change hook only when they differ.
 */
package com.lge.ime.humaninterface.inputview.search;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.lge.ime.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class KeywordProvider {
    Locale currentLocale;
    List<String> keywords = new ArrayList<>();

    private static KeywordProvider keywordProvider;
    private static Context appContext;

    private KeywordProvider(Context context) {
        // Defaults are loaded first so the list is filled even when the configuration or its
        // locales are missing.
        loadDefaultKeywords(context);
        updateLocale(context);
    }

    private void loadKeywordsForLocale(Locale locale) {
        if(locale == null) {
            return;
        }

        if(locale.getLanguage().startsWith(Locale.KOREAN.getLanguage())) {
            // Uses the static appContext, which getInstance assigns before constructing, so the
            // order of those two lines in getInstance matters.
            loadKoreanKeywords(appContext);
        } else if(locale.getLanguage().startsWith(Locale.ENGLISH.getLanguage())) {
            loadDefaultKeywords(appContext);
        } else {
            loadDefaultKeywords(appContext);
        }
    }

    private void updateLocale(Context context) {
        if (context == null || context.getResources() == null) return;

        Configuration configuration = context.getResources().getConfiguration();

        if (configuration == null) {
            loadDefaultKeywords(context);
            return;
        }

        LocaleList locales = configuration.getLocales();
        if (locales == null || locales.size() < 1) {
            loadDefaultKeywords(context);
            return;
        }

        // Only the first, most preferred locale counts; for example, a list of Korean then English
        // selects the Korean array.
        currentLocale = locales.get(0);

        loadKeywordsForLocale(currentLocale);
    }

    private void onLocaleChanged(Locale newLocale) {}

    private void loadDefaultKeywords(Context context) {
        if (context != null && context.getResources() != null) {
            String[] strings = context.getResources().getStringArray(R.array.search_gif_predefined_keyword);
            keywords.clear();
            keywords.addAll(Arrays.asList(strings));
        }
    }

    private void loadKoreanKeywords(Context context) {
        if (context != null && context.getResources() != null) {
            String[] strings = context.getResources().getStringArray(R.array.search_gif_predefined_keyword_ko);
            keywords.clear();
            keywords.addAll(Arrays.asList(strings));
        }
    }

    public static KeywordProvider getInstance(Context context) {
        // Identity comparison: any different context object, even one from the same application,
        // rebuilds the instance and reloads the keywords.
        if(appContext == null || appContext != context) {
            appContext = context;
            keywordProvider = new KeywordProvider(context);
        }
        return keywordProvider;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (configuration != null) {
            LocaleList locales = configuration.getLocales();
            if (locales != null || locales.size() > 0) {
                Locale newLocale = locales.get(0);
                // currentLocale stays null if updateLocale found no locales, and then no change is
                // ever reported.
                if (currentLocale != null && newLocale != null
                        && !currentLocale.equals(newLocale)) {
                    onLocaleChanged(newLocale);
                }
            }
        }
    }
}
