package com.lge.ime.humaninterface.inputview.model;

/**
 * SOFT_KEYBOARD: the on-screen keyboard is used. WORDLIST_STANDALONE: a hardware keyboard is in
 * use and only the word list is shown.
 */
public enum InputViewState {
    SOFT_KEYBOARD,
    WORDLIST_STANDALONE
}
