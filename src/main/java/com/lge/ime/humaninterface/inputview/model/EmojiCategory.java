package com.lge.ime.humaninterface.inputview.model;

import com.lge.ime.definition.FunctionCodeConstants;

/**
 * Emoji tabs, each tied to its category key's function code (-53..-58). The lower-cased name
 * names the tab's string array, emoji_<name>; RECENT has none.
 */
public enum EmojiCategory {
    RECENT(FunctionCodeConstants.EMOJI_RECENT),
    PEOPLE(FunctionCodeConstants.EMOJI_PEOPLE),
    NATURE(FunctionCodeConstants.EMOJI_NATURE),
    OBJECTS(FunctionCodeConstants.EMOJI_OBJECT),
    PLACES(FunctionCodeConstants.EMOJI_PLACES),
    SYMBOLS(FunctionCodeConstants.EMOJI_SYMBOL);

    private final int functionCode;

    EmojiCategory(int functionCode) {
        this.functionCode = functionCode;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    /** The category of a category key's function code, or null for any other code. */
    public static EmojiCategory fromFunctionCode(int functionCode) {
        for (EmojiCategory category : values()) {
            if (category.functionCode == functionCode) {
                return category;
            }
        }
        return null;
    }
}
