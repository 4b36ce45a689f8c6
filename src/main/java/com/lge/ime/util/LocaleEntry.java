/*
 * Holds one table row: a normalized locale string and the ordered input languages parsed from
 * comma-separated text. Each trimmed token is tried first as an InputLanguage constant name and
 * then through InputLanguage.forName; tokens that resolve neither way are skipped.
 */
package com.lge.ime.util;

import com.lge.ime.util.language.InputLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleEntry {
    String locale;
    List<InputLanguage> inputLanguages;

    LocaleEntry(String localeStr, String inputLang) {
        parseLocale(localeStr);
        parseInputLanguages(inputLang);
    }

    /**
     * Null text leaves the list null, so getInputLanguages returns null for that entry; duplicate
     * tokens are kept.
     */
    private void parseInputLanguages(String inputLanguages) {
        if (inputLanguages == null) {
            return;
        }

        if (this.inputLanguages == null) {
            this.inputLanguages = new ArrayList<InputLanguage>();
        }
        List<InputLanguage> languageList = this.inputLanguages;
        if (languageList != null) {
            String languageStr[] = inputLanguages.split(",");
            if (languageStr != null) {
                for (String lang : languageStr) {
                    if (lang != null) {
                        try {
                            languageList.add(InputLanguage.valueOf(lang.trim()));
                        } catch (IllegalArgumentException e) {
                            // the value is a name rather than an enum constant
                            InputLanguage inputLanguage = InputLanguage
                                    .forName((lang.trim()));
                            if (inputLanguage == null) {
                                continue;
                            }
                            languageList.add(inputLanguage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only the first two parts around underscores: EN_us gives en_US and zh_hans_cn gives
     * zh_HANS. Without an underscore the whole string is lowercased; null leaves locale null.
     */
    private void parseLocale(String localeStr) {
        if (localeStr == null) {
            return;
        }

        // Language code is 2 or 3 lowercase letters, so let's make the language
        // lowercase.
        if (localeStr.contains("_")) {
            String[] loc = localeStr.split("_");

            if (loc != null) {
                // Let's make the region code uppercase.
                locale = loc[0].toLowerCase(Locale.ROOT) + "_" + loc[1].toUpperCase(Locale.ROOT);
            }
        } else {
            locale = localeStr.toLowerCase(Locale.ROOT);
        }

    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("LocaleEntry");
        buf.append("[");
        if (locale != null) {
            buf.append("locale=").append(locale);
        }
        if (this.inputLanguages != null && !this.inputLanguages.isEmpty()) {
            buf.append("inputLanguage=").append(this.inputLanguages.toString());
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Returns the live list; null when no language text was given.
     */
    public List<InputLanguage> getInputLanguages() {
        return this.inputLanguages;
    }
}
