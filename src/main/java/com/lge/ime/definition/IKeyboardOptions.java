/*
 * Queries for the current editor's EditorInfo and whether RTT, clip tray, emoji, voice,
 * handwriting, content, hanja and height-change features are enabled.
 */
package com.lge.ime.definition;

import android.view.inputmethod.EditorInfo;

public interface IKeyboardOptions {

    EditorInfo getEditorInfo();

    boolean isRttKeyboard();

    boolean isCliptraySupport();

    boolean isCliptrayDisabled();

    boolean isEmojiDisabled();

    boolean isVoiceTypingDisabled();

    boolean isKeyboardHeightChangeMode();

    boolean isHandwritingDisabled();

    boolean isMyContentDisabled();

    boolean isHanjaDisabled();

}
