package com.lge.ime.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The <code>MultilingualSettings</code> class keeps settings for multilingual.
 */
public class MultilingualSettings {

  /* debug */
  private static final String TAG = "E";

  /**
   * Returns true if at least two selectable languages are available.
   *
   * @param manager <code>LanguageManager</code>
   * @return boolean
   */
  public static boolean hasMultipleLanguages(LanguageManager manager) {
    if (DebugAssert.checkNull(manager)) {
      return false;
    }

    // Variants that share a representative language count once, so two input languages of the same
    // family do not make this true on their own.
    List<Language> languages = collectLanguages(manager);
    return languages != null && languages.size() >= 2;
  }

  /**
   * Collect all languages that will be presented to users.
   * @param manager {@link LanguageManager}
   * @return a list of selectable languages
   */
  private static List<Language> collectLanguages(LanguageManager manager) {
    if (DebugAssert.checkNull(manager)) {
      return Collections.emptyList();
    }

    List<InputLanguage> inputLanguages = manager.getWritingLanguages();
    if (DebugAssert.checkNull(inputLanguages)) {
      return Collections.emptyList();
    }

    List<Language> languages = new ArrayList<Language>();
    for (InputLanguage inputLanguage : inputLanguages) {
      // Each input language is reduced to its representative language, and duplicates are skipped.
      // The list therefore holds each language once, in the order it is first seen.
      Language language = inputLanguage.getLanguage().getRepresentativeLanguage();
      if (languages.contains(language)) {
        continue;
      }

      if (isSelectable(language, manager)) {
        languages.add(language);
      }
    }

    return languages;
  }

  /**
   * Returns a {@link String} composed of the display names of the selected multilingual languages,
   * separated by the localized delimiter ({@code " & "} by default).
   *
   * @param context context
   * @return A {@link String} object
   */
  public static String getDisplayNames(Context context) {
    Set<Language> selectedLangs = getSelectedLanguages(context);
    if (selectedLangs == null || DebugAssert.checkNull(context)) {
      return null;
    }

    String delimiter = context.getString(R.string.multi_language_delimiter);
    // The localized delimiter is padded with one space on each side, and an empty resource falls
    // back to "&". Two languages give a string such as "Name1 (Native1) & Name2 (Native2)".
    final String strTemp = " " + (TextUtils.isEmpty(delimiter) ? "&" : delimiter) + " ";
    final int tailStrLenth = strTemp.length();
    StringBuilder sb = new StringBuilder();
    for (Language language : selectedLangs) {
      String fullName = String.format("%s (%s)", LanguageUtil.getTranslatedName(context, language),
          language.getCapitalizedNativeName());
      sb.append(fullName);
      sb.append(strTemp);
    }
    // The trailing delimiter is cut only when something was appended, so an empty selection yields
    // "".
    if (sb.length() > tailStrLenth) {
      // remove last delimiter
      sb.setLength(sb.length() - tailStrLenth);
    }

    return sb.toString();
  }

  /**
   * The preference holds enum names joined by "|", and split takes a regex, so the pipe is
   * escaped. A missing preference yields an empty mutable EnumSet, which iterates in enum
   * declaration order. An unknown name ends the loop: names read before it are kept, the rest are
   * dropped, and a warning is logged.
   */
  private static Set<Language> readSelectedLanguages(Context context) {
    Set<Language> set = EnumSet.noneOf(Language.class);

    String deli = "\\|";
    String str = Prefs.getString(context, "multilingual_selected_langs", null);
    String[] array = str != null ? str.split(deli) : null;
    if (array != null && array.length != 0) {
      try {
        for (String name : array) {
          if (!TextUtils.isEmpty(name)) {
            set.add(Language.valueOf(name));
          }// if
        }// for
      } catch (IllegalArgumentException e) {
        Log.w(TAG, "Warning : fail getSelectedMultilinguals :" + (str == null ? "NULL" : str));
      }
    }

    return set;
  }

  /**
   * Get a list of languages that can be presented on the UI.
   *
   * @param context {@link Context}
   * @return a list of languages
   */
  public static List<Language> getLanguages(Context context) {
    LanguageManager manager = LanguageManager.getInstance(context);
    if (manager == null) {
      return Collections.emptyList();
    }

    return collectLanguages(manager);
  }

  /**
   * Return whether the language is selectable for the interface.
   * @param language a language
   * @param manager {@link LanguageManager}
   * @return true if selectable, false otherwise
   */
  public static boolean isSelectable(Language language, LanguageManager manager) {
    if (language == null) {
      return false;
    }

    // Latin-script languages are selectable.
    if (language.isLatin()) {
      return true;
    }

    // Korean is selectable only while its QWERTY layout is in use.
    return language == InputLanguage.Korean.getLanguage()
        && manager != null
        && manager.getInputMode(InputLanguage.Korean) == KeyboardType.KOREAN_QWERTY;
  }

  /**
   * Filters the previously selected multilingual, using loaded the multilingual having multiple languages
   * and save the changes into the Preferences if there is any changes.
   *
   * @param context {@link Context}
   * @param loadedLanguages List<Langauge>
   * @return selectedLangs Set<Language>
   */
  public static Set<Language> filterSelected(Context context, List<Language> loadedLanguages) {
    Set<Language> selectedLangs = null;
    boolean isSelectedChanged = false;

    selectedLangs = readSelectedLanguages(context);

    // A null list clears the whole selection, and the empty selection is saved.
    if (loadedLanguages == null) {
      isSelectedChanged = true;
      selectedLangs.clear();
    } else {
      // iterator 참조는 loop는 remove 할수 없음 전용 loop문 으로 처리
      Set<Language> removableSet = EnumSet.noneOf(Language.class);
      for (Language selectedLanguage : selectedLangs) {
        if (!loadedLanguages.contains(selectedLanguage)) {
          removableSet.add(selectedLanguage);
          isSelectedChanged = true;
        }
      }// for
      selectedLangs.removeAll(removableSet);
    }

    // Preferences are rewritten only when a stored language was dropped, so a read with no changes
    // causes no write.
    if (isSelectedChanged) {
      saveSelectedLanguages(context, selectedLangs);
    }
    return selectedLangs;
  }

  /**
   * Returns the set of selected multilingual languages from the Preferences.
   *
   * @param context {@link Context}
   *
   * @return Set<Language> selectedLanguages
   */
  public static Set<Language> getSelectedLanguages(Context context) {
    List<Language> loadedLanguages = getLanguages(context);
    return filterSelected(context, loadedLanguages);
  }

  /**
   * Returns the list of selected multilingual languages except the primary language.
   *
   * @param context {@link Context}
   * @param primaryLanguage the primary language
   * @return List<Language> selectedLanguages
   */
  public static List<Language> getOtherLanguages(Context context, Language primaryLanguage) {

    if (primaryLanguage == null) {
      return Collections.emptyList();
    }

    // The primary language is normalized to its representative so it matches the stored entries.
    primaryLanguage = primaryLanguage.getRepresentativeLanguage();

    Set<Language> selectedLanguages = getSelectedLanguages(context);
    // The result is empty whenever the primary language is not among the selected languages, even
    // if others are selected.
    if (!selectedLanguages.contains(primaryLanguage)) {
      return Collections.emptyList();
    }


    // Korean stays only when it is the primary language.
    Language representative = Language.Korean;
    if (primaryLanguage != representative) {
      selectedLanguages.remove(representative);
    }
    selectedLanguages.remove(primaryLanguage);

    // The set is read fresh on each call, so the removals above never touch the stored preference.
    return new ArrayList<Language>(selectedLanguages);
  }

  /**
   * Saves the selected multilingual languages into the Preferences.
   *
   * @param context {@link Context}
   * @param selectedLangs Set<Language>
   * @return boolean the result of storing the preference
   */
  public static boolean saveSelectedLanguages(Context context, Set<Language> selectedLangs) {
    return Prefs.putString(context, "multilingual_selected_langs", joinLanguages(selectedLangs));
  }

  /**
   * Uses each language's toString(), and readSelectedLanguages parses with valueOf(). The two only
   * round-trip while toString() returns the enum name. A null set gives null, and an empty set
   * gives "".
   */
  public static String joinLanguages(Set<Language> languages) {
    if (DebugAssert.checkNull(languages)) {
      return null;
    }

    StringBuilder buffer = new StringBuilder();
    for (Language lang : languages) {
      if (lang == null) {
        continue;
      }
      buffer.append(lang);
      buffer.append("|");
    }

    if (buffer.length() > 0) {
      // Drops the final "|", so {A, B} is stored as "A|B".
      buffer.setLength(buffer.length() - 1);
    }
    return buffer.toString();
  }

  /**
   * Removes the language from languages preference.
   *
   * @param context Context
   * @param language Language
   */
  public static void removeLanguage(Context context, Language language) {
    // Works on the raw stored set without filtering against loaded languages, and writes only when
    // the language is present.
    Set<Language> languages = readSelectedLanguages(context);
    if (!languages.contains(language)) {
      return;
    }
    languages.remove(language);
    saveSelectedLanguages(context, languages);
  }
}
