package com.lge.ime.util.keyboard;

/**
 * Kinds of layout change, from none, to height only, to keys and characters.
 */
public enum LayoutChange {
    NONE,
    HEIGHT_CHANGE,
    KEY_AND_CHAR_CHANGE,
}
