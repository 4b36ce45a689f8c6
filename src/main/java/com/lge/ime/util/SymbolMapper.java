/*
 * Converts a key symbol to the text shown for it through a fixed table, returning the input text
 * when it has no entry and an empty string for null or empty input.
 */
package com.lge.ime.util;

import android.text.TextUtils;

import java.util.HashMap;

public class SymbolMapper {

    private static final HashMap<String, String> SYMBOL_MAP = new HashMap<String, String>();

    static {
        SYMBOL_MAP.put("-", "\u2013");
    }

    public static String toDisplaySymbol(CharSequence symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "";
        }
        String source = symbol.toString();
        String target = SYMBOL_MAP.get(source);
        return TextUtils.isEmpty(target) ? source : target;
    }
}
