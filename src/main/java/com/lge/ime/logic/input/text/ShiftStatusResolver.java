package com.lge.ime.logic.input.text;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.language.InputLanguage;

/**
 * Shift state rules: the shift key cycles normal, shifted and caps lock, and auto capitalisation
 * shifts at the start of a field, of a line or of a sentence.
 */
public final class ShiftStatusResolver {
    /** How far back the sentence start is looked for. */
    private static final int LOOK_BACK = 32;

    private ShiftStatusResolver() {
    }

    /**
     * Caps lock stays. Otherwise the result is SHIFTED where the field asks for capitals at the
     * cursor, e.g. after "Hi. " or at an empty field, and NORMAL elsewhere.
     */
    public static ShiftStatus resolveAutoShift(ShiftStatus current, ComposingConnection connection, SymbolRules rules, EditorInfo editorInfo) {
        if (current == ShiftStatus.CAPS_LOCKED) {
            return current;
        }
        if (connection == null || editorInfo == null || (editorInfo.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return ShiftStatus.NORMAL;
        }
        switch (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) {
            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
            case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
            case InputType.TYPE_TEXT_VARIATION_URI:
                return ShiftStatus.NORMAL;
        }
        if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
            return ShiftStatus.SHIFTED;
        }
        CharSequence before = connection.getTextBeforeCursor(LOOK_BACK, 0);
        if (before == null || before.length() == 0) {
            return ShiftStatus.SHIFTED;
        }
        int end = before.length();
        int i = end;
        while (i > 0 && Character.isWhitespace(before.charAt(i - 1))) {
            if (before.charAt(i - 1) == '\n') {
                return ShiftStatus.SHIFTED;
            }
            i--;
        }
        // Only whitespace before the cursor counts as the start of the text.
        if (i == 0 && before.length() < LOOK_BACK) {
            return ShiftStatus.SHIFTED;
        }
        if (i == end || i == 0) {
            return ShiftStatus.NORMAL;
        }
        if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
            return ShiftStatus.SHIFTED;
        }
        return rules != null && isSentenceEnd(before, i, rules) ? ShiftStatus.SHIFTED : ShiftStatus.NORMAL;
    }

    /** The text up to end ends a sentence: a terminator that is not the dot of an abbreviation such as "e.g.". */
    private static boolean isSentenceEnd(CharSequence text, int end, SymbolRules rules) {
        int last = Character.codePointBefore(text, end);
        if (!rules.isSentenceTerminator(last)) {
            return false;
        }
        if (!rules.isAbbreviationMarker(last)) {
            return true;
        }
        for (int i = end - Character.charCount(last) - 1; i >= 0 && !Character.isWhitespace(text.charAt(i)); i--) {
            if (rules.isAbbreviationMarker(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A long press locks caps. A press cycles NORMAL, SHIFTED and CAPS_LOCKED; languages without
     * letter case only toggle NORMAL and SHIFTED. With neither, a one-shot SHIFTED is released.
     */
    public static ShiftStatus resolveShift(InputLanguage language, ShiftStatus current, boolean shiftPressed, boolean longPressed) {
        if (longPressed) {
            return ShiftStatus.CAPS_LOCKED;
        }
        if (!shiftPressed) {
            return current == ShiftStatus.SHIFTED ? ShiftStatus.NORMAL : current;
        }
        switch (current) {
            case NORMAL:
                return ShiftStatus.SHIFTED;
            case SHIFTED:
                return language != null && language.getLanguage().hasUpperAndLowerCase() ? ShiftStatus.CAPS_LOCKED : ShiftStatus.NORMAL;
            default:
                return ShiftStatus.NORMAL;
        }
    }
}
