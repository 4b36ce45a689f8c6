/*
 * Static table from InputMode ordinal to a case number: four content modes get 1 to 4, and every
 * other mode gets 0. Each entry is guarded so the class still loads if a constant is missing.
 */
package com.lge.ime.humaninterface.inputview;

import com.lge.ime.definition.InputMode;

class InputModeSwitchMap2 {

    static final int[] map;

    static {
        map = new int[InputMode.values().length];

        try {
            map[InputMode.CONTENT_MY_AVATAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }

        try {
            map[InputMode.CONTENT_MY_EMOJI.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }

        try {
            map[InputMode.CONTENT_MY_ANIMOJI.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }

        try {
            map[InputMode.CONTENT_SPECIAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
    }
}
