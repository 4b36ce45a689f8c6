/*
 * Loads a table from the profile_language_map_table XML resource that maps locale strings to
 * ordered input-language lists, once per application context, and answers lookups from it.
 * localeToString builds lookup keys such as en_US from a Locale, and lookups try the full string
 * and then the language part before the underscore. LanguageManager uses it to seed writing lists
 * and pick languages on locale change.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageMap {

    /**
     * Reused by localeToString; it is cleared at the start of each call and copied out by
     * toString.
     */
    private static final StringBuilder SHARED_BUILDER = new StringBuilder();

    /**
     * Keyed by the entry's locale attribute exactly as written, not by LocaleEntry's normalized
     * form; null until the first entry is added.
     */
    private Map<String, LocaleEntry> localeEntries;

    private Context context;

    private LanguageMap(Context context) {
        this.context = context;
        loadLanguageTable();
    }

    /**
     * Null context gives null; a different application context replaces the cached instance and
     * reloads the table.
     */
    public static LanguageMap getInstance(Context context) {
        if (DebugAssert.checkNull(context)) {
            return null;
        }

        context = context.getApplicationContext();

        if (instance == null) {
            instance = new LanguageMap(context);
        } else if (instance.getContext() != context) {
            instance = new LanguageMap(context);
        }

        return instance;
    }

    private static LanguageMap instance;

    private void loadLanguageTable() {
        if (this.context == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        XmlResourceParser xmlParser = resources
                .getXml(R.xml.profile_language_map_table);
        parseLanguageMap(resources, xmlParser);
    }

    /**
     * Returns the part before the first underscore, e.g. en for en_US; null when there is no
     * underscore or the input is null.
     */
    private String extractLanguageCode(String str) {
        if (str == null) {
            return null;
        }
        int index = str.indexOf("_");
        if (index < 0) {
            return null;
        }

        return str.substring(0, index);
    }

    /**
     * Returns the entry's own list rather than a copy, or null when the table is empty or neither
     * the full string nor its language part has an entry.
     */
    public List<InputLanguage> getLanguagesForLocale(String localeStr) {
        if (localeStr == null) {
            return null;
        }
        if (localeEntries == null || localeEntries.isEmpty()) {
            return null;
        }

        LocaleEntry localeEntry = localeEntries.get(localeStr);
        if (localeEntry == null) {
            // Fall back to the entry keyed by the language code alone (e.g. en
            // for en_US, en_GB and en_AU).
            localeEntry = localeEntries.get(extractLanguageCode(localeStr));
            if (localeEntry == null) {
                return null;
            }
        }

        return localeEntry.getInputLanguages();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Walks the parser to the end, turning each entry start tag, matched case-insensitively, into
     * a row: attribute index 1 is the locale and index 0 the language list. Rows missing either
     * are skipped, and a repeated locale overwrites the earlier row. Any exception stops the walk
     * and keeps rows added so far.
     */
    private void parseLanguageMap(Resources resources, XmlResourceParser xml) {
        if (resources == null || xml == null) {
            return;
        }

        try {
            int[] attributes = Styleable.ProfileLanguageMapTable;
            while (true) {
                int eventType = xml.next();
                if (eventType == XmlResourceParser.END_DOCUMENT) {
                    break;
                }

                if (eventType == XmlResourceParser.START_TAG
                        && xml.getName().equalsIgnoreCase("entry")) {
                    AttributeSet attrs = Xml.asAttributeSet(xml);
                    TypedArray typedArray = resources.obtainAttributes(attrs, attributes);
                    if (typedArray != null) {
                        String locale = typedArray.getString(1);
                        String inputLanguages = typedArray.getString(0);
                        if (locale != null && inputLanguages != null) {
                            addLocaleEntry(locale, inputLanguages);
                        }
                        // Recycled per entry so the typed array is returned to the framework.
                        typedArray.recycle();
                    }
                }
            }
            xml.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLocaleEntry(String locale, String inputLanguages) {
        LocaleEntry localeEntry = new LocaleEntry(locale, inputLanguages);
        if (localeEntries == null) {
            localeEntries = new HashMap<String, LocaleEntry>();
        }
        localeEntries.put(locale, localeEntry);
    }

    /**
     * First language of the matching list; English for null input, or when no list is found or it
     * is empty.
     */
    public InputLanguage getLanguageForLocale(String localeStr) {
        if (localeStr == null) {
            return InputLanguage.English;
        }

        List<InputLanguage> languages = getLanguagesForLocale(localeStr);
        if (languages == null || languages.isEmpty()) {
            languages = getLanguagesForLocale(extractLanguageCode(localeStr));
            if (languages == null || languages.isEmpty()) {
                return InputLanguage.English;
            }
        }

        return languages.get(0);
    }

    /**
     * Returns an empty string for a null locale or an empty language code. Example: Locale("fr",
     * "CA") gives fr_CA and Locale("fr") gives fr.
     */
    public static String localeToString(Locale locale) {
        if (DebugAssert.checkNull(locale)) {
            return "";
        }

        String language = locale.getLanguage();
        if (DebugAssert.checkEmpty(language)) {
            return "";
        }

        SHARED_BUILDER.setLength(0);
        SHARED_BUILDER.append(language);

        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            SHARED_BUILDER.append("_").append(country);
        }

        return SHARED_BUILDER.toString();
    }
}
