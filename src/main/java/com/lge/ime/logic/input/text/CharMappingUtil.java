package com.lge.ime.logic.input.text;

import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;

/**
 * Farsi and Urdu share the Arabic keyboards and symbols, but write other code points for the
 * digits, Yeh and Kaf: Arabic-Indic digits become Extended Arabic-Indic ones, Arabic Yeh and Kaf
 * become Farsi Yeh and Keheh.
 */
public final class CharMappingUtil {
    private CharMappingUtil() {
    }

    public static boolean isMappedLanguage(Language language) {
        return language == Language.Farsi || language == Language.Urdu;
    }

    /** Number keyboards keep the digits as they are. */
    public static boolean isMappedInputMode(InputMode inputMode, Language language) {
        return inputMode != null && !inputMode.isNumberKeyboard() && isMappedLanguage(language);
    }

    public static boolean isMappableChar(char ch) {
        return toMappedChar(ch) != ch;
    }

    /** Returns ch itself when it has no mapping. */
    public static char toMappedChar(char ch) {
        if (ch >= '\u0660' && ch <= '\u0669') {
            return (char) (ch - '\u0660' + '\u06f0');
        }
        switch (ch) {
            case '\u064a':
                return '\u06cc';
            case '\u0643':
                return '\u06a9';
            default:
                return ch;
        }
    }
}
