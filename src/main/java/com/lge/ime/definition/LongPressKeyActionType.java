/*
 * Lists the ways a key can react to a long press, with a lookup by name.
 */
package com.lge.ime.definition;

import android.text.TextUtils;

public enum LongPressKeyActionType {

    NORMAL,

    NONE,

    INSERT_MAIN_LABEL,

    INSERT_SECOND_LABEL,

    INSERT_SPECIAL_LABEL;


    // Case-insensitive lookup by name; falls back to NORMAL.
    public static LongPressKeyActionType get(final String type) {
        // TextUtils.isEmpty returns true for null, so null and "" both yield NORMAL before the
        // loop; for example, get("none") returns NONE and get("foo") returns NORMAL.
        if (TextUtils.isEmpty(type)) {
            return NORMAL;
        }

        for (LongPressKeyActionType elem : values()) {
            if (type.equalsIgnoreCase(elem.name())) {
                return elem;
            }
        }

        return NORMAL;
    }

}
