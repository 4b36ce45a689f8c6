/*
 * Lists keyboard layout kinds as plain enum constants with no data or behavior.
 */
package com.lge.ime.util.keyboard;

public enum KeyboardLayout {
    PHONEPAD,
    QWERTY,
    AZERTY,
    QWERTZ,
    HANDWRITING,
    HANDWRITINGFULL,

    PHYSICAL_QWERTY,
    BLUETOOTH_QWERTY,

    DANMOUM,

    TURKISHF,
    TURKISHQ,

}
