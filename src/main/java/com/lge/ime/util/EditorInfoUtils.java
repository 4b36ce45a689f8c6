/*
 * Classifies an editor from its EditorInfo for the keyboard, and compares two editor
 * configurations. Each test reads the class, variation or flag bits of inputType, or, for the
 * search check, the action bits of imeOptions. Most tests go through isTextClass first and answer
 * false for non-text editors. isPrivateField is the exception: it answers true for them. The
 * composite checks (isSecureField, isRestrictedField) combine the single tests.
 */
package com.lge.ime.util;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.nullcheck.DebugAssert;

public class EditorInfoUtils {

    /**
     * Two null references match through the identity check. If exactly one is null the result is
     * false. Otherwise only inputType, imeOptions, privateImeOptions, actionId and actionLabel are
     * compared, and TextUtils.equals treats two null strings as equal.
     */
    public static boolean isSameInputConfig(EditorInfo ei1, EditorInfo ei2) {
        if (ei1 == ei2) {
            return true;
        }

        return (ei1 == null || ei2 == null ||
                ei1.inputType != ei2.inputType ||
                ei1.imeOptions != ei2.imeOptions ||
                !TextUtils.equals(ei1.privateImeOptions, ei2.privateImeOptions) ||
                ei1.actionId != ei2.actionId ||
                !TextUtils.equals(ei1.actionLabel, ei2.actionLabel)) ? false : true;
    }

    public static boolean isAutoCorrectField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        if (!isTextClass(editorInfo)) {
            return false;
        }

        // The auto-complete flag counts only for text-class editors, so a number field carrying
        // the same bit gives false.
        return (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
    }

    /**
     * Email fields count as secure here even though isPrivateField does not list the email
     * variations.
     */
    public static boolean isSecureField(EditorInfo editorInfo) {
        return isPrivateField(editorInfo) || isEmailField(editorInfo);
    }

    public static boolean isNonSpecialTextField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        if (!isTextClass(editorInfo)) {
            return false;
        }

        // The helper receives the masked variation, not the full inputType. The normal text and
        // web edit text variations therefore pass, while password, URI, filter and both email
        // variations fail.
        return isNotSpecialVariation(variation);
    }

    public static boolean isEmailField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        if (isTextClass(editorInfo)) {
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                return true;
            }
        }

        return false;
    }

    public static boolean isMultiLineField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        if (!isTextClass(editorInfo)) {
            return false;
        }

        return (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
    }

    public static boolean isNoSuggestionsField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        if (!isTextClass(editorInfo)) {
            return false;
        }

        return (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
    }

    /**
     * The local named variation holds the class bits. The test is true for the number, datetime
     * and phone classes whatever their variation or flags: TYPE_CLASS_PHONE (3) gives true,
     * TYPE_CLASS_TEXT (1) gives false.
     */
    public static boolean isNumericField(EditorInfo editorInfo) {
        if (DebugAssert.checkNull(editorInfo)) {
            return false;
        }
        final int variation = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        return variation == InputType.TYPE_CLASS_NUMBER
                || variation == InputType.TYPE_CLASS_DATETIME
                || variation == InputType.TYPE_CLASS_PHONE;
    }

    /**
     * True only for a numeric password. TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD (0x12)
     * has class 2 and variation 0x10, so it gives true. A plain TYPE_CLASS_NUMBER (2) has
     * variation 0 and gives false.
     */
    public static boolean isNumberField(EditorInfo editorInfo) {
        if (DebugAssert.checkNull(editorInfo)) {
            return false;
        }

        int inputType = 0;
        if (editorInfo != null) {
            inputType = editorInfo.inputType;
        }
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;

        if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
            return false;
        } else {
            return variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
    }

    public static boolean isPasswordField(EditorInfo editorInfo) {
        if (DebugAssert.checkNull(editorInfo)) {
            return false;
        }

        final int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return isTextClass(editorInfo)
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    public static boolean isPhoneField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        // There is no text-class check here, because a phone editor is its own class.
        return (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    /**
     * Here a non-text editor counts as private, so number, phone and datetime fields all give
     * true. Text fields are private when their variation is a password, URI or filter, or when the
     * no-suggestions flag is set on any variation.
     */
    public static boolean isPrivateField(EditorInfo editorInfo) {
        if (DebugAssert.checkNull(editorInfo)) {
            return true;
        }
        final int inputType = editorInfo.inputType;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;

        if (!isTextClass(editorInfo)) {
            return true;
        }

        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_FILTER
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            return true;
        }

        return (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
    }

    /**
     * TYPE_NULL (0) is rejected outright, but an inputType whose class bits are zero while other
     * bits are set still counts as text. For example, 0x20 (TYPE_TEXT_VARIATION_EMAIL_ADDRESS with
     * no class) has class 0 and gives true.
     */
    public static boolean isTextClass(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        final int variationClass = inputType & InputType.TYPE_MASK_CLASS;
        if (inputType == InputType.TYPE_NULL) {
            return false;
        }
        return variationClass == InputType.TYPE_CLASS_TEXT
                || variationClass == InputType.TYPE_NULL;
    }

    public static boolean isUriField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        // The variation is compared only after the class check. This matters because numeric
        // variations reuse the same bit range as text ones.
        return isTextClass(editorInfo)
                && (inputType & InputType.TYPE_MASK_VARIATION)
                == InputType.TYPE_TEXT_VARIATION_URI;
    }

    public static boolean isWebField(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        final int inputType = editorInfo.inputType;
        if (isTextClass(editorInfo)) {
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSearchAction(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }

        // The action is masked out of imeOptions, so flags such as IME_FLAG_NO_EXTRACT_UI set
        // alongside IME_ACTION_SEARCH still match.
        return (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH;
    }

    private static boolean isNotSpecialVariation(int inputType) {
        return inputType != InputType.TYPE_TEXT_VARIATION_URI
                && inputType != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD
                && inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                && inputType != InputType.TYPE_TEXT_VARIATION_FILTER
                && inputType != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                && inputType != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
    }

    public static boolean isRestrictedField(EditorInfo editorInfo) {
        // Behaves as isPrivateField, except that non-text editors give false here.
        return isTextClass(editorInfo) && isPrivateField(editorInfo);
    }

    public static boolean isVisiblePasswordField(EditorInfo editorInfo) {
        // isTextClass returns false on null before editorInfo.inputType is read, so a null editor
        // gives false without a dereference.
        return isTextClass(editorInfo) && (editorInfo.inputType & InputType.TYPE_MASK_VARIATION)
                == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
