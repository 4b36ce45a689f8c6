/*
 * Holds the strings shared by the LDB logging path. DEVIDER, "|", is both the separator
 * LDBLogger.log puts between a feature name and its arguments and the delimiter it later splits
 * on. IME_FEATURE_NAME_PREFIX is how that split recognises the feature-name token, so every
 * LDB_IME_ name is built from it.
 */
package com.lge.ime.log;

public class LDBLoggingConstant {
    //IME LDB LOGGING CONSTANT ===============================================
    public static final String DEVIDER = "|";
    /**
     * When passed as event arguments, these ints start with a digit and are therefore sent as
     * extend_integer, e.g. "Ime_Split|1".
     */
    public static final int SUPPORT = 1;
    public static final int NOT_SUPPORT = 0;
    /**
     * String arguments like these start with a letter and lack the prefix, so LDBLogger puts them
     * into extend_text; several are joined as "Hanja | Setting".
     */
    public static final String DUALKEYBOARD_ON = "DualKeyboard_ON";
    public static final String DUALKEYBOARD_OFF = "DualKeyboard_OFF";
    public static final String HANDWRITING = "Handwriting";

    public static final String HANJA = "Hanja";
    public static final String SETTING = "Setting";
    public static final String LIVEMESSAGE = "LiveMessage";
    public static final String ANIMOJI = "Animoji";
    public static final String AVATAR = "Avatar";
    public static final String MYEMOJI = "MyEmoji";
    public static final String CLIPBOARD = "Clipboard";
    public static final String SEARCHGIF = "SearchGIF";
    public static final String INSTANTCAPTURE = "InstantCapture";
    /**
     * Auto-correction level strings land in extend_text the same way, e.g. "Mild".
     */
    public static final String AUTO_CORRECTION_OFF = "Off";
    public static final String AUTO_CORRECTION_MILD = "Mild";
    public static final String AUTO_CORRECTION_MODERATE = "Moderate";
    public static final String AUTO_CORRECTION_AGGRESSIVE = "Aggressive";

    /**
     * Tokens are tested with contains, not startsWith, so a text argument holding this prefix
     * anywhere would be taken as the feature name instead of text.
     */
    public static final String IME_FEATURE_NAME_PREFIX = "Ime_";
    //IME LDB LOGGING CONSTANT ===============================================

    public static final String LDB_IME_EXTENDED = IME_FEATURE_NAME_PREFIX + "Extended";
    /**
     * Each name below is what the handler's tables map events to and what is sent as feature_name.
     */
    public static final String LDB_IME_VIB = IME_FEATURE_NAME_PREFIX + "Vib";
    public static final String LDB_IME_NEXTWORD = IME_FEATURE_NAME_PREFIX + "NextWord";
    public static final String LDB_IME_SOUND = IME_FEATURE_NAME_PREFIX + "Sound";
    public static final String LDB_IME_EMOTICONS = IME_FEATURE_NAME_PREFIX + "Emoticons";
    public static final String LDB_IME_ONEHAND = IME_FEATURE_NAME_PREFIX + "OneHand";
    public static final String LDB_IME_SPLIT = IME_FEATURE_NAME_PREFIX + "Split";
    public static final String LDB_IME_MODE_CHANGE = IME_FEATURE_NAME_PREFIX + "ModeChange";
    public static final String LDB_IME_PATHINPUT = IME_FEATURE_NAME_PREFIX + "PathInput";
    public static final String LDB_IME_KEYBOARD_TYPE = IME_FEATURE_NAME_PREFIX + "KeyboardType";
    public static final String LDB_IME_LANDSCAPE = IME_FEATURE_NAME_PREFIX + "Landscape";
    public static final String LDB_IME_AUTO_CORRECTION = IME_FEATURE_NAME_PREFIX + "AutoCorrection";
    public static final String LDB_IME_SUGGESTION = IME_FEATURE_NAME_PREFIX + "Suggestion";
    /**
     * One name serves three events in the handler's plain table.
     */
    public static final String LDB_IME_SUGGESTED_WORD_FLICKING = IME_FEATURE_NAME_PREFIX + "SuggestedWordFlicking";
    public static final String LDB_IME_AUTOCAP = IME_FEATURE_NAME_PREFIX + "AutoCap";
    public static final String LDB_IME_AUTOPUNCT = IME_FEATURE_NAME_PREFIX + "AutoPunct";
    public static final String LDB_IME_SUGGESTED_WORD_TOUCH = IME_FEATURE_NAME_PREFIX + "SuggestedWordTouch";
    public static final String LDB_IME_BILINGUAL = IME_FEATURE_NAME_PREFIX + "Bilingual";
    public static final String LDB_IME_DICTIONARY = IME_FEATURE_NAME_PREFIX + "Dictionary";
    public static final String LDB_IME_UPDATE_LDB = IME_FEATURE_NAME_PREFIX + "UpdateLDB";
    public static final String LDB_IME_EULA = IME_FEATURE_NAME_PREFIX + "EULA";
    public static final String LDB_IME_CLEAR_HISTORY = IME_FEATURE_NAME_PREFIX + "ClearHistory";
    /**
     * Named LAYOUT_SETTINGS, yet its value is "Ime_Settings", the name sent for
     * EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS.
     */
    public static final String LDB_IME_LAYOUT_SETTINGS = IME_FEATURE_NAME_PREFIX + "Settings";
    public static final String LDB_IME_MOVE_CURSOR = IME_FEATURE_NAME_PREFIX + "MoveCursor";
    public static final String LDB_IME_PREVIEW = IME_FEATURE_NAME_PREFIX + "Preview";
    public static final String LDB_IME_DOUBLETAP = IME_FEATURE_NAME_PREFIX + "DoubleTap";
    public static final String LDB_IME_LONG_PRESS = IME_FEATURE_NAME_PREFIX + "LongPress";
    public static final String LDB_IME_HW_DOWNLOAD = IME_FEATURE_NAME_PREFIX + "HWDownload";
    public static final String LDB_IME_HW_DELETE = IME_FEATURE_NAME_PREFIX + "HWDelete";
    public static final String LDB_IME_PEN_SETTINGS = IME_FEATURE_NAME_PREFIX + "PenSettings";
    public static final String LDB_IME_HELP = IME_FEATURE_NAME_PREFIX + "Help";
    public static final String LDB_IME_SHOW_EXTEND_WORD_LIST = IME_FEATURE_NAME_PREFIX + "ShowExtendWordList";
    public static final String LDB_IME_SUGGESTED_HANJA_ITEM_TOUCH = IME_FEATURE_NAME_PREFIX + "SuggestedHanjaItemTouch";
    public static final String LDB_IME_SUGGESTED_MULTIPLE_WORD_BY_TOUCH = IME_FEATURE_NAME_PREFIX + "SuggestedMultipleWordTouch";

    /**
     * Chosen by the handler from the mini-keyboard event's boolean argument, true for phone and
     * false for qwerty, rather than from a table entry.
     */
    public static final String LDB_IME_PHONE_LAYOUT = IME_FEATURE_NAME_PREFIX + "PhoneLayout";
    public static final String LDB_IME_QWERTY_LAYOUT = IME_FEATURE_NAME_PREFIX + "QwertyLayout";
}
