/*
 * Contract for the composer's state objects: reset and pushInput may switch HangulComposer's
 * current state, and getCode translates its stored code.
 */
package com.lge.ime.logic.input.hangul;

public interface ComposerState {
    void reset();

    void pushInput();

    int getCode();
}
