package com.lge.ime.logic.input.text;

import android.content.Context;
import android.text.TextUtils;

import com.lge.ime.definition.InputMode;
import com.lge.ime.util.language.InputLanguage;

/**
 * Decisions for auto punctuation, spacing around inserted symbol sequences, and which typed
 * sequences go through correction.
 */
public final class CorrectionChecker {
    private CorrectionChecker() {
    }

    /** A space typed right after a letter or digit, e.g. "o " before a second space. */
    public static boolean shouldAutoPunctuate(CharSequence textBeforeCursor) {
        return textBeforeCursor != null && textBeforeCursor.length() == 2 && textBeforeCursor.charAt(1) == ' '
                && Character.isLetterOrDigit(textBeforeCursor.charAt(0));
    }

    /**
     * A sequence of two or more symbols, such as the emoticon ":-)", gets spaces around it in
     * languages that separate words with spaces (their full stop is followed by one), except on
     * number keyboards.
     */
    public static boolean needsSurroundingSpace(Context context, CharSequence text, InputLanguage language, InputMode inputMode) {
        if (text == null || text.length() < 2 || language == null || !language.getLanguage().getPunctuation().endsWith(" ")
                || (inputMode != null && inputMode.isNumberKeyboard())) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)) {
                return false;
            }
        }
        return true;
    }

    /** True at the start of the text and after whitespace. */
    public static boolean hasSpaceBefore(Context context, ComposingConnection connection) {
        CharSequence before = connection == null ? null : connection.getTextBeforeCursor(1, 0);
        return TextUtils.isEmpty(before) || Character.isWhitespace(before.charAt(before.length() - 1));
    }

    /**
     * True for a sequence without any letter, which is committed as typed instead of being
     * composed and corrected.
     */
    public static boolean isCorrectionRequired(Context context, CharSequence sequence, InputLanguage language, InputMode inputMode) {
        if (TextUtils.isEmpty(sequence)) {
            return true;
        }
        for (int i = 0; i < sequence.length(); i++) {
            if (Character.isLetter(sequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
