/*
 * Holds the integer codes for keys that perform a function instead of typing a character, plus two
 * tests for membership in small groups. All codes except NONE are negative, and INVALID is -1, so
 * no function code collides with either. Every value is distinct, which the switch statements
 * below rely on, since duplicate case labels do not compile. As static final ints these are
 * compile-time constants copied into the code that uses them, so a changed value takes effect
 * there only after that code is recompiled.
 */
package com.lge.ime.definition;

public class FunctionCodeConstants {
    public static final int SHIFT = -2;
    public static final int BACKSPACE = -3;
    public static final int SPACE = -4;
    public static final int ALT = -5;
    public static final int SYMBOL_MODE = -6;
    public static final int LANGUAGE_CHANGE = -7;
    public static final int SETTING = -8;

    /**
     * Values are not contiguous: -9 has no constant here, and later blocks skip numbers too, so a
     * new code must be checked against the whole list rather than given the next number after the
     * previous constant.
     */
    public static final int ENTER = -10;
    public static final int LAYOUT_CHANGE = -11;
    public static final int DOT_COM = -12;

    public static final int FUNCTIONKEY_SYMBOL = -16;
    public static final int FUNCTIONKEY_MULTITAP_SYMBOL = -17;
    public static final int NORMALKEY_SYMBOL = -18;
    public static final int NORMALKEY_MULTITAP_SYMBOL = -19;

    /**
     * CLIPTRAY and VOICE_INPUT, like PREV_PAGE/NEXT_PAGE, GO_TO_SYMBOL/GO_TO_ALPHABET and
     * IME_CLOSE/LEARN_COMPOSING_WORD, are written out of numeric order; only the values matter.
     */
    public static final int CLIPTRAY = -22;
    public static final int VOICE_INPUT = -21;

    public static final int HANDWRITING = -23;
    public static final int TOGGLE_FLOATING_MODE = -24;
    public static final int BACK_TO_KEYPAD = -25;
    public static final int TOGGLE_FULLSCR_HWR = -26;
    public static final int FULLSCR_HWR_PEN = -29;

    public static final int PHONEPAD_NUMERIC_CHANGE = -31;
    public static final int PHONEPAD_SOLUTION_TOGGLE = -32;

    public static final int NEXT_PAGE = -42;
    public static final int PREV_PAGE = -41;
    public static final int ABC = -43;
    public static final int EMOJI_CHANGE = -44;
    /**
     * The six emoji category codes run from -53 to -58 without a gap, but isEmojiCategoryCode
     * names each one, so a category code outside that run still needs its own case.
     */
    public static final int EMOJI_RECENT = -53;
    public static final int EMOJI_PEOPLE = -54;
    public static final int EMOJI_NATURE = -55;
    public static final int EMOJI_OBJECT = -56;
    public static final int EMOJI_PLACES = -57;
    public static final int EMOJI_SYMBOL = -58;
    public static final int GO_TO_SYMBOL = -52;
    public static final int GO_TO_ALPHABET = -51;
    public static final int NUMBER_PHONE_CHANGE = -59;
    public static final int INVALID = -1;
    public static final int NONE = 0;

    // For Chinese
    public static final int CHINESE_DELIMITER = -61;
    public static final int CHINESE_CHANGJIE_TYPE = -62;
    public static final int CHINESE_TONE1 = -63;
    public static final int CHINESE_TONE2 = -64;
    public static final int CHINESE_TONE3 = -65;
    public static final int CHINESE_TONE4 = -66;
    public static final int CHINESE_CYCLE_TONE = -67;
    public static final int CHINESE_COLLISION = -68;
    /**
     * HANJA sits among the Chinese codes but takes -73, next to the two Korean codes -71 and -72.
     */
    public static final int HANJA = -73;
    

    public static final int KOREAN_NARATGUL_STROKE_ADDITION = -71;
    public static final int KOREAN_NARATGUL_SSANGJAEM = -72;


    public static final int JAPANESE_LEFT_ARROW = -81;
    public static final int JAPANESE_RIGHT_ARROW = -82;

    public static final int CHUNJIIN_SS_NUMERIC_LANGUAGE = -91;

    public static final int NEED_CORRECTION = -92;
    public static final int CANCEL_BUILD = -93;
    public static final int IME_CLOSE = -96;
    public static final int LEARN_COMPOSING_WORD = -95;

    public static final int KEYCODE_RTT_SK = -100;
    public static final int KEYCODE_RTT_GA = -101;

    public static final int GO_TO_MY_AVATAR = -102;
    public static final int GO_TO_MY_EMOJI = -103;
    public static final int GO_TO_MY_ANIMOJI = -104;
    public static final int GO_TO_CAMERA = -105;
    public static final int GO_TO_GALLERY = -106;
    public static final int GO_TO_MY_AVATAR_CREATE = -107;
    public static final int GO_TO_CONTENT_SPECIAL = -108;
    
    public static final int CANCEL_MY_ANIMOJI_RECORDING = -109;
    public static final int FINISH_FULL_SCREEN_HANDWRITING = -110;
    
    public static final int GO_TO_SEARCH_GIF = -111;
    public static final int HIDE_SEARCH_TOOLBAR = -112;
    public static final int SHOW_SEARCH_VIEW = -113;
    public static final int RELOAD_SEARCH_KEYBOARD = -114;
    
    public static final int PERFORM_INSTANT_CAPTURE = -115;
    public static final int PERFORM_DUAL_KEYBORAD = -116;
    public static final int GO_TO_LIVE_MESSAGE = -117;
    
    public static final int UPDATE_WORDLIST_VISIBILITY = -118;
    public static final int TABLET_DOCK = -120;
    public static final int TABLET_DOCK_MODE = -121;
    public static final int TABLET_UNDOCK_MODE = -122;
    public static final int TABLET_UNDOCK_SPLIT = -123;
    public static final int TABLET_SPLIT_MERGE = -124;
    public static final int SHOW_LANGUAGE_POPUP = -125;
    public static final int DISMISS_DIALOG = -126;
    public static final int SHOW_LAYOUT_POPUP = -127;
    public static final int SHOW_SEARCH_GIF_NETWORK_POPUP = -128;
    
    /**
     * True only for the two Korean codes -71 and -72; for example, -73 (HANJA) returns false.
     */
    public static boolean isNARATGULFunctionCode(int code) {
        switch (code) {
            case KOREAN_NARATGUL_STROKE_ADDITION:
            case KOREAN_NARATGUL_SSANGJAEM:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for exactly the six category codes; EMOJI_CHANGE (-44), NONE and any other value return
     * false, while for example -55 returns true.
     */
    public static boolean isEmojiCategoryCode(int code) {
        switch (code) {
            case EMOJI_RECENT:
            case EMOJI_PEOPLE:
            case EMOJI_NATURE:
            case EMOJI_OBJECT:
            case EMOJI_PLACES:
            case EMOJI_SYMBOL:
                return true;
            default:
                return false;
        }
    }
}
