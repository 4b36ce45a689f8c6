/*
 * Multitap keypad logic in which each label is mapped to a key code and offered to a
 * HangulComposer3 first. Keys the composer rejects are either committed directly or cycled through
 * their multitap sequence by a MultitapKeyHandler with a 2000 ms timeout. This class is the
 * callback for both objects: the composer reports text through onComposing and onCommit, and the
 * handler calls commitText, flushComposition and onTimeout. New composing text restarts the
 * handler's timer, and a timeout ends composition unless consumeRepeatFlag returns true.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.logic.input.hangul.HangulComposer3;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.nullcheck.DebugAssert;

public class MultitapInputLogic extends CommonInputLogic implements HangulComposer3.ComposingListener {

    /**
     * Maps compatibility jamo code points to integer key codes for the composer; any character not
     * listed passes through as its own value.
     */
    private static final SparseArray<Integer> jamoKeyCodes;

    static {
        jamoKeyCodes = new SparseArray<Integer>();

        jamoKeyCodes.append(0x3131, 1001); // ㄱ
        jamoKeyCodes.append(0x3163, 1040); // ㅣ
        jamoKeyCodes.append(0x314f, 1020); // ㅏ
        jamoKeyCodes.append(0x3137, 1004); // ㄷ
        jamoKeyCodes.append(0x3134, 1003); // ㄴ
        jamoKeyCodes.append(0x3153, 1024); // ㅓ
        jamoKeyCodes.append(0x3141, 1007); // ㅁ
        jamoKeyCodes.append(0x3142, 1008); // ㅂ
        jamoKeyCodes.append(0x3157, 1028); // ㅗ
        jamoKeyCodes.append(0x3148, 1013); // ㅈ
        jamoKeyCodes.append(0x3147, 1012); // ㅇ
        jamoKeyCodes.append(0x315c, 1033); // ㅜ
    }

    /**
     * Registered with this object as listener in the constructor, and reset on every
     * finishComposing.
     */
    private HangulComposer3 keyComposer = new HangulComposer3();
    private final MultitapKeyHandler multitapHandler;


    public MultitapInputLogic(InputMethodService ime, EditorInfo info, InputControl control) {
        super(ime, info, control);
        keyComposer.setListener(this);
        // The 2000 ms delay replaces the handler's default.
        multitapHandler = new MultitapKeyHandler(this, 2000);
    }

    @Override
    protected void insertSpaceKey() {
        // Code -4 is offered to the composer first. Only if it is rejected does space end
        // composition, clear the multitap cycle and insert a space.
        if (!composeCodePoint(-4)) {
            finishComposing(true);
            multitapHandler.reset();
            super.insertSpaceKey();
        }
    }

    @Override
    protected void finishComposing(boolean resetComposer) {
        super.finishComposing(resetComposer);
        // The composer is reset after the base class finishes, so every finish also clears the
        // composer's state.
        keyComposer.reset();
    }

    @Override
    protected void handleBackspace(boolean down) {
        // Code -3 goes to the composer first; if it is rejected, the base class handles backspace
        // and then the multitap cycle is cleared.
        if (!composeCodePoint(-3)) {
            super.handleBackspace(down);
            multitapHandler.reset();
        }
    }

    @Override
    public void commitText(CharSequence text) {
        commitAndApply(text, true);
    }

    @Override
    public void onTimeout() {
        // When consumeRepeatFlag returns true the timeout does nothing; otherwise composition ends
        // and the multitap cycle is cleared.
        if (!keyComposer.consumeRepeatFlag()) {
            finishComposing(true);
            multitapHandler.reset();
        }
    }

    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(ime)) {
            return;
        }

        boolean isShift = shiftStatus.isShifted();
        CharSequence bestLabel = key.getKeyLabel(isShift);
        if (TextUtils.isEmpty(bestLabel)) {
            return;
        }

        // If the composer rejects the mapped code, the repeat flag is consumed. A key without a
        // multitap sequence then finishes composition and commits its label, while a key with a
        // sequence goes to the multitap handler.
        if (!composeCodePoint(toKeyCode(bestLabel.charAt(0)))) {
            keyComposer.consumeRepeatFlag();

            String[] sequence = key.getMultitapSequence(isShift);
            if (sequence == null || sequence.length == 0) {
                finishComposing(true);
                commitToEditor(bestLabel);
            } else {
                multitapHandler.onKeyPressed(key, shiftStatus);
            }

        }
    }

    @Override
    public void flushComposition() {
        finishComposing(true);
    }

    /**
     * For example, 'ㄱ' (0x3131) maps to 1001 and 'A' stays 65.
     */
    private int toKeyCode(char jamo) {
        Integer keyCode = jamoKeyCodes.get(jamo);
        if (keyCode == null) {
            return jamo;
        } else {
            return (int) keyCode;
        }
    }

    @Override
    public void onCommit(CharSequence composed) {
        final ComposingConnection composingConnection = getInputConnection();
        if (DebugAssert.checkNull(composingConnection)) {
            return;
        }

        composingConnection.beginBatchEdit();

        // An empty result ends composition; a finished syllable is committed in its place.
        if (TextUtils.isEmpty(composed)) {
            finishComposing(true);
        } else {
            composingConnection.commitText(composed, 1);
        }

        composingConnection.endBatchEdit();
    }


    /**
     * This method does no editor work itself; editor changes arrive through the onComposing and
     * onCommit callbacks.
     */
    protected boolean composeCodePoint(int keyCode) {
        return keyComposer.processKey(keyCode);
    }

    @Override
    public void onComposing(CharSequence string) {
        // Non-empty text is shown through commitAndApply and restarts the timer, so a timeout
        // fires 2000 ms after the latest update. Empty text is ignored.
        if (!TextUtils.isEmpty(string)) {
            commitAndApply(string, true);
            multitapHandler.startTimer();
        }
    }

}
