/*
 * Interface exposing only queries about a keyboard: its mode, language, size, sorted keys and
 * options, plus bit masks over one packed int.
 */
package com.lge.ime.definition;

import java.util.List;

public interface IKeyboard {

    // keyboard layout: lower 8bits
    int MASK_KEYBOARD_LAYOUT         = 0x000000FF;
    // shifting shape bits within the layout byte
    int MASK_SHIFTING_SHAPE          = 0x0000000C;
        // property: bit 8-15
    int MASK_EXTENDED                = 0x00000400;
    /**
     * EMAIL, URL, EXTENDED and LANDSCAPE each take a single bit from 8 to 11 and never overlap, so
     * test each one with (value & mask) != 0.
     */
    int MASK_LANDSCAPE               = 0x00000800;
    int MASK_URL                     = 0x00000200;
    int MASK_EMAIL                   = 0x00000100;
    /**
     * Spans bits 12 to 14, so (value & MASK_KEYBOARD_SHAPE) >> 12 yields 0 to 7; for example,
     * 0x3000 gives 3.
     */
    int MASK_KEYBOARD_SHAPE          = 0x00007000;
    int MASK_KEYBOARD_COVER          = 0x00008000;

    InputMode getInputMode();

    ISolutionToggleKey getSolutionToggleKey();

    boolean isExtended();

    boolean isAlted();

    IKeyboard getAltPairKeyboard();

    int getHeight();

    int getWidth();

    int getKeyboardId();

    IKeyboardOptions getKeyboardOptions();

    List<IKey> getSortedKeys();

    int getMaxKeyInRow();

    boolean isPathInputAvailable();

    boolean isFloatingModeAvailable();

    boolean isRttKeyboard();

    Language getLanguage();

}
