/*
 * Tests a key action flag word: bits 0 and 1 of the low byte, and whether the second byte is
 * exactly 0x04.
 */
package com.lge.ime.humaninterface.inputview.feedback;

public class KeyFlags {

    public static boolean hasFlagOne(int flags) {
        return (flags&0xff&1) != 0;
    }

    public static boolean hasFlagTwo(int flags) {
        return (flags&0xff&2) != 0;
    }

    public static boolean hasModeFlag(int flags) {
        flags &= 0xff00;
        // Any other bit in that byte makes this false: 0x403 passes, 0x603 does not.
        return flags == 1024;
    }

}
