/*
 * Builds two lookup tables that turn the ordinal of a content kind or an input mode into a small
 * case number, so other code can switch over these enums through a plain int array. Both arrays
 * are sized from the enums' values() at class initialisation and are filled once in the static
 * block. Any constant without an entry maps to 0.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import com.lge.ime.definition.InputMode;
import com.lge.ime.util.keyboard.ContentKind;

// Ordinal lookup tables for switches over content kinds and input modes
class InputModeOrdinalMap {
    /**
     * Maps each content kind's ordinal to a case number from 1 to 17. Slots for unlisted constants
     * stay 0.
     */
    static final int[] contentKindMap = new int[ContentKind.values().length];
    /**
     * Maps the ordinals of six input modes to 1 through 6, in the order they are assigned below;
     * every other mode stays 0.
     */
    static final int[] inputModeMap;

    static {
        try {
            contentKindMap[ContentKind.ClipTray.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.Handwriting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.Hanja.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.GoogleVoiceInput.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.Emoji.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.IMESettings.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.MyAvatar.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.MyEmoji.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.SpecialContent.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.MyAnimoji.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.Floating.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.SearchGIF.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.InstantCapture.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.DualKeyboard.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.LiveMessage.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.ToggleButton.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            contentKindMap[ContentKind.ExtendedArrow.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // This array is allocated here rather than at its declaration and has one slot per input
        // mode; InputMode.EMOJI, for example, reads back as 1.
        inputModeMap = new int[InputMode.values().length];
        try {
            inputModeMap[InputMode.EMOJI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            inputModeMap[InputMode.CONTENT_MY_AVATAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            inputModeMap[InputMode.CONTENT_MY_EMOJI.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            inputModeMap[InputMode.CONTENT_MY_ANIMOJI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            inputModeMap[InputMode.CONTENT_SPECIAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            inputModeMap[InputMode.CONTENT_GIF_SEARCH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
