/*
 * Declares the two calls a key processor makes to show or clear composing text.
 */
package com.lge.ime.logic.input.hangul;

public interface ComposerOutput {

	void clearComposing();

	void updateComposingText(CharSequence text);
}
