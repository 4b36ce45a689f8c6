/*
 * Korean input logic that sends key labels, typed jamo and backspace through a Hangul composer and
 * writes the composer's output to the editor inside a batch edit. composeCodePoint is the shared
 * path: the composer processes one character, its result type decides what is committed, and the
 * returned flag tells the caller whether the composer took the character. If it did not, callers
 * fall back to the base class or commit the raw label. Changing keyboards and pressing space both
 * end composition and reset the composer, and changeKeyboard also creates a fresh composer for the
 * new input mode.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.text.DoubleTapHelper;
import com.lge.ime.logic.input.hangul.ExtendedHangulComposer;
import com.lge.ime.logic.input.hangul.HangulComposer2;
import com.lge.ime.util.nullcheck.DebugAssert;

public class HangulInputLogic extends KoreanBaseLogic {

    /** Composer for the current input mode. */
    protected HangulComposer2 hangulComposer;

    /**
     * Reused scratch buffer for the one or two characters of a type 1 result; it is cleared before
     * each use.
     */
    private final StringBuilder composingBuffer = new StringBuilder();


    public HangulInputLogic(InputMethodService ime, EditorInfo info, InputControl control) {
        super(ime, info, control);
    }

    @Override
    protected void insertSpaceKey() {
        // Ends composition and resets the composer before the base class inserts the space, so
        // pending jamo are not left composing across it.
        finishComposing(true);
        super.insertSpaceKey();
    }

    /**
     * Creates a new composer for each mode switch: DANMOUM gets an ExtendedHangulComposer and
     * every other mode gets a plain HangulComposer2. When double-tap is enabled for the mode,
     * timing is turned on and the configured timeout becomes the composer's interval.
     */
    protected void switchComposer(InputMode inputMode) {
        switch (inputMode) {
            case DANMOUM:
                hangulComposer = new ExtendedHangulComposer();
                break;

            default:
                hangulComposer = new HangulComposer2();
                break;

        }

        if (DoubleTapHelper.isEnabledFor(ime, inputMode)) {
            if (!DebugAssert.checkNull(hangulComposer)) {
                hangulComposer.setTimingEnabled(true);

                int interval = DoubleTapHelper.getTimeout(ime);
                hangulComposer.setInterval(interval);
            }
        }
    }


    @Override
    protected void handleBackspace(boolean down) {
        // Releases the hanja object, if one exists, before the backspace reaches the composer.
        if (hanja != null) {
            hanja.release();
        }
        // Code 8 is offered to the composer first, and the base class deletes text only when the
        // composer does not accept it.
        if (!composeCodePoint(8)) {
            super.handleBackspace(down);
        }
    }

    @Override
    public void changeKeyboard(IKeyboard keyboard) {
        super.changeKeyboard(keyboard);
        // Composition is finished while the old composer is still in place, and only then does
        // switchComposer replace it.
        finishComposing(true);
        switchComposer(keyboard.getInputMode());
    }

    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(ime)) {
            return;
        }

        // Only the first character of the label for the current shift state is used, and an empty
        // label is ignored.
        CharSequence bestLabel = key.getKeyLabel(shiftStatus.isShifted());
        if (TextUtils.isEmpty(bestLabel)) {
            return;
        }

        // A character the composer rejects ends composition, and then the whole label is committed
        // as plain text. updateShiftStatus(false, false) runs on both paths.
        if (!composeCodePoint(bestLabel.charAt(0))) {
            finishComposing(true);
            commitToEditor(bestLabel);
        }
        updateShiftStatus(false, false);
    }

    @Override
    public void inputText(CharSequence text) {

        // Only single characters in the compatibility jamo ranges are offered to the composer.
        // Longer text, other characters and jamo the composer rejects all go to the base class.
        if (!TextUtils.isEmpty(text) && text.length() == 1) {
            char keyCode = text.charAt(0);
            // Hangul compatibility consonants or vowels
            if (('\u3131' <= keyCode && keyCode <= '\u314e') || ('\u314f' <= keyCode && keyCode <= '\u3163')) {
                if (composeCodePoint(keyCode)) {
                    return;
                }
            }
        }
        super.inputText(text);
    }


    /**
     * Feeds one character to the composer and applies its result type inside one batch edit, then
     * returns whether the composer accepted the character. For example, with result type 4 the
     * current char is committed directly and the pending char goes through commitAndApply. When
     * there is no input connection it returns false without touching the composer.
     */
    protected boolean composeCodePoint(int keyCode) {

        final ComposingConnection composingConnection = getInputConnection();
        if (DebugAssert.checkNull(composingConnection)) {
            return false;
        }

        // The int is cast to char, so values above 0xFFFF lose their high bits.
        boolean result = hangulComposer.processKey((char) keyCode);
        composingConnection.beginBatchEdit();

        // Result types other than 4, 2 and 1 change nothing in the editor, but the batch edit is
        // still opened and closed.
        switch (hangulComposer.getResultType()) {
            case 4:
                char otherKey = hangulComposer.getCurrentChar();
                char delayKey = hangulComposer.getPendingChar();

                composingConnection.commitText(Character.toString(otherKey), 1);
                commitAndApply(Character.toString(delayKey), true);
                break;
            case 2:
                // Type 2 finishes the existing composing text before the current char is passed to
                // commitAndApply.
                composingConnection.finishComposingText();
                commitAndApply(Character.toString(hangulComposer.getCurrentChar()), true);
                break;
            case 1:
                char currentKey = hangulComposer.getCurrentChar();
                char nextKey = hangulComposer.getPendingChar();

                composingBuffer.setLength(0);

                // Character.MAX_VALUE marks an absent char. With a current char present, the
                // current char plus any pending char are applied as one string, for example two
                // characters when both are set. With no current char, the composing text is set to
                // empty.
                if (currentKey != Character.MAX_VALUE) {
                    composingBuffer.append(currentKey);
                    if (nextKey != Character.MAX_VALUE) {
                        composingBuffer.append(nextKey);
                    }
                    commitAndApply(composingBuffer.toString(), true);
                } else {
                    composingConnection.setComposingText("", 1);
                }

                updateShiftStatus(false, false);
                break;
        }

        // Every path that gets past the connection check reaches endBatchEdit, so it always pairs
        // with beginBatchEdit.
        composingConnection.endBatchEdit();
        return result;
    }


    @Override
    protected void finishComposing(boolean resetComposer) {
        super.finishComposing(resetComposer);

        // The null check covers the case where switchComposer has not yet set a composer.
        if (hangulComposer != null) {
            hangulComposer.reset();
        }
    }

}
