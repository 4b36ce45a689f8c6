/*
 * Enumerates keyboard input modes and gives each five fixed flags: full keyboard, character
 * keyboard, prediction prevented, number keyboard and content keyboard. Shorter constructors chain
 * to the five-argument one and fill the omitted flags with defaults. isTabletInputMode combines
 * the full-keyboard flag with a fixed list of Chinese modes.
 */
package com.lge.ime.definition;

public enum InputMode {
    QWERTY,

    PHONEPAD(false),

    HANDWRITING,

    PHYSICAL_QWERTY,

    BLUETOOTH_QWERTY,
    /*
     * Turkish F Type
     */
    TURKISH_F,
    /*
     * Turkish Q Type
     */
    TURKISH_Q,

    QUICK_ARABIC(false),

    DANMOUM,

    CHUNJIIN(false),

    CHUNJIIN_SS(false),

    NARATGUL(false),

    HANGUL_SKY2(false),

    /*
     * Chinese
     */
    PINYIN,

    PINYIN_PHONEPAD(false),
    BPMF,
    BPMF_PHONEPAD(false),
    STROKE(false),
    CHANGJIE,
    QUICK_CHANGJIE,

    /*
     * Vietnamese (VNI, Telex)
     */
    VIETNAMESE_VNI,
    VIETNAMESE_TELEX,

    /**
     * Two-argument form: SYMBOLIC and EMOJI are full but not character keyboards, while NUMERIC is
     * neither; prediction, number and content stay false.
     */
    SYMBOLIC(true, false),
    NUMERIC(false, false),
    EMOJI(true, false),
    /**
     * Five-argument form; only the content flag differs from EMOJI's values, so isContentKeyboard
     * returns true for these four.
     */
    CONTENT_MY_AVATAR(true, false, false, false, true),
    CONTENT_MY_EMOJI(true, false, false, false, true),
    CONTENT_MY_ANIMOJI(true, false, false, false, true),
    CONTENT_SPECIAL(true, false, false, false, true),
    /**
     * Four-argument form: prediction prevented and number keyboard are true, while full, character
     * and content are false.
     */
    NUMBER(false, false, true, true),
    NUMBER_DECIMAL(false, false, true, true),
    NUMBER_SIGNED(false, false, true, true),
    NUMBER_SIGNED_DECIMAL(false, false, true, true),
    NUMBER_PHONE(false, false, true, true),
    NUMBER_PHONE_SYMBOL(false, false, true, true),
    CONTENT_GIF_SEARCH(true, false);

    private final boolean isFullKeyboard;
    private final boolean isCharacterKeyboard;
    private final boolean isPredictionPrevented;
    private final boolean isNumberKeyboard;
    private final boolean isContentKeyboard;

    /**
     * A bare constant such as QWERTY chains (true) to (true, true) to (true, true, false, false,
     * false).
     */
    private InputMode() {
        this(true);
    }

    private boolean isChinese() {
        return this == PINYIN || this == PINYIN_PHONEPAD
            || this == BPMF || this == BPMF_PHONEPAD
            || this == STROKE
            || this == CHANGJIE || this == QUICK_CHANGJIE;
    }

    public boolean isCharacterKeyboard() {
        return isCharacterKeyboard;
    }

    public boolean isContentKeyboard() {
        return isContentKeyboard;
    }

    public boolean isFullKeyboard() {
        return isFullKeyboard;
    }

    public boolean isNumberKeyboard() {
        return isNumberKeyboard;
    }

    public boolean isPredictionPrevented() {
        return isPredictionPrevented;
    }

    /**
     * PINYIN_PHONEPAD is not full but passes isChinese, so it returns true; PHONEPAD fails both
     * checks, so it returns false.
     */
    public boolean isTabletInputMode() {
        return isFullKeyboard() || isChinese();
    }

    private InputMode(boolean isFullKeyboard) {
        this(isFullKeyboard, true);
    }

    private InputMode(boolean isFullKeyboard, boolean isCharacterKeyboard) {
        this(isFullKeyboard, isCharacterKeyboard, false, false, false);
    }

    private InputMode(boolean isFullKeyboard, boolean isCharacterKeyboard,
                      boolean isPredictionPrevented, boolean isNumberKeyboard) {
        this(isFullKeyboard, isCharacterKeyboard, isPredictionPrevented, isNumberKeyboard, false);
    }

    private InputMode(boolean isFullKeyboard, boolean isCharacterKeyboard,
                      boolean isPredictionPrevented, boolean isNumberKeyboard, boolean isContentKeyboard) {
        this.isFullKeyboard = isFullKeyboard;
        this.isCharacterKeyboard = isCharacterKeyboard;
        this.isPredictionPrevented = isPredictionPrevented;
        this.isNumberKeyboard = isNumberKeyboard;
        this.isContentKeyboard = isContentKeyboard;
    }
}
