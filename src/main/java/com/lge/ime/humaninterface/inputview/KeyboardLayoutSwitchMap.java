/*
 * Two static lookup tables indexed by enum ordinal. keyboardShapeMap gives OnehandWest and
 * OnehandEast 1 and 2. inputModeMap gives EMOJI, CONTENT_SPECIAL, CONTENT_MY_ANIMOJI,
 * CONTENT_MY_AVATAR, CONTENT_MY_EMOJI and CONTENT_GIF_SEARCH 1 through 6. Every other constant
 * keeps the array default 0. Each assignment has its own NoSuchFieldError guard, so a constant
 * absent at runtime leaves only its own slot at 0.
 */
package com.lge.ime.humaninterface.inputview;

import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;

class KeyboardLayoutSwitchMap {

    static final int[] keyboardShapeMap;
    static final int[] inputModeMap;

    static {
        keyboardShapeMap = new int[KeyboardShape.values().length];
        try {
            keyboardShapeMap[KeyboardShape.OnehandWest.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            keyboardShapeMap[KeyboardShape.OnehandEast.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        inputModeMap = new int[InputMode.values().length];
        try {
            inputModeMap[InputMode.EMOJI.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            inputModeMap[InputMode.CONTENT_SPECIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            inputModeMap[InputMode.CONTENT_MY_ANIMOJI.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        try {
            inputModeMap[InputMode.CONTENT_MY_AVATAR.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {
        }
        try {
            inputModeMap[InputMode.CONTENT_MY_EMOJI.ordinal()] = 5;
        } catch (NoSuchFieldError e7) {
        }
        try {
            inputModeMap[InputMode.CONTENT_GIF_SEARCH.ordinal()] = 6;
        } catch (NoSuchFieldError e8) {
        }
    }
}
