/*
 * Answers questions about an EditorInfo's imeOptions and inputType by masking bit fields and
 * comparing them with fixed values. Each boolean EditorInfo check returns false for a null
 * argument, while getImeAction returns 1. The email and URI checks first require
 * EditorInfoUtils.isTextClass, then compare the variation bits; isEmailOrUri reuses the int-based
 * variation helpers.
 */
package com.lge.ime.util.keyboard;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.util.EditorInfoUtils;

public class InputTypes {

    public static int getImeAction(EditorInfo attribute) {
        if(attribute != null) {
            int actionCode = attribute.imeOptions;
            // The 0x40000000 bit is checked first, ahead of any label or action bits. A non-null
            // actionLabel comes next and wins over the action bits. Otherwise the low 8 bits are
            // returned, so imeOptions 0x12000006 gives 6.
            if((actionCode & 0x40000000) != 0) {
                return 1;
            }
            if(attribute.actionLabel != null) {
                return 256;
            }
            return actionCode & 0xff;
        }
        return 1;
    }

    public static boolean isEmailField(EditorInfo editorInfo) {
        if(editorInfo != null) {
            if(EditorInfoUtils.isTextClass(editorInfo)) {
                // Bits 4 to 11 hold the variation, so inputType 0x21 masks to 0x20, which is 32
                // and matches. Unlike isEmailVariation, this check does not accept 208.
                int fieldVariation = editorInfo.inputType & 0xff0;
                if(fieldVariation == 32) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPhoneField(EditorInfo editorInfo) {
        if(editorInfo != null) {
            // Compares only the low four bits, so flag and variation bits do not change the
            // result.
            int field = editorInfo.inputType & 0xf;
            if(field == 4) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmailOrUri(EditorInfo editorInfo) {
        if(editorInfo != null) {
            int field = editorInfo.inputType;
            if(EditorInfoUtils.isTextClass(editorInfo)) {
                if(isEmailVariation(field) || isUriVariation(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasAutoCompleteFlag(EditorInfo editorInfo) {
        if(editorInfo != null) {
            int field = editorInfo.inputType;
            if((field & 0x2000) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumberField(EditorInfo editorInfo) {
        if(editorInfo != null) {
            int field = editorInfo.inputType & 0xf;
            if(field == 2) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDateTimeField(EditorInfo editorInfo) {
        if(editorInfo != null) {
            int field = editorInfo.inputType & 0xf;
            if(field == 3) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNoSuggestionsFlag(EditorInfo editorInfo) {
        if(editorInfo != null) {
            int field = editorInfo.inputType;
            if((field & 0x1000) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAutoCompleteNoSuggest(EditorInfo editorInfo) {
        if(editorInfo != null) {
            // True only when both the 0x2000 and 0x1000 bits are set; either bit alone is not
            // enough.
            if(hasAutoCompleteFlag(editorInfo) && hasNoSuggestionsFlag(editorInfo)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmailVariation(int inputType) {
        int fieldVariation = inputType & 0xff0;
        // Does not look at the class bits; isEmailOrUri checks those before calling it.
        return fieldVariation == 32
            || fieldVariation == 208;
    }

    /**
     * The number class, whose layouts offer digits only.
     */
    public static boolean isDigitType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
    }

    public static boolean isPhoneType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    public static boolean isUriVariation(int inputType) {
        int fieldVariation = inputType & 0xff0;
        return fieldVariation == 16;
    }

}
