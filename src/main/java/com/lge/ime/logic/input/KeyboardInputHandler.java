/*
 * Adds multitap input on top of SymbolInputHandler. Every key goes first to a MultitapKeyHandler,
 * which calls back through CommitCallback with text to show and with timeouts. Keys it does not
 * take are committed directly, with character mapping for mapped languages. Space, enter, special
 * function keys, flushes, timeouts and unhandled keys all end the composition through
 * finishComposing, which also resets the multitap state.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.logic.input.text.CharMappingUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class KeyboardInputHandler extends SymbolInputHandler implements CommitCallback {

    /**
     * Multitap state machine owned by this handler, which receives this handler as its callback.
     */
    private final MultitapKeyHandler stroke;

    public KeyboardInputHandler(InputMethodService inputMethodService, EditorInfo editorInfo, InputControl inputControl, InputLanguage inputLanguage) {
        super(inputMethodService, editorInfo, inputControl, inputLanguage);

        
        stroke = new MultitapKeyHandler(this);
    }
    
    /**
     * An active multitap character is completed before the editor action, so the action sees the
     * finished text.
     */
    @Override
    protected void performEditorAction() {
        if ( stroke.isActive() ) {
            finishComposing(true);
        }
        super.performEditorAction();
    }
    
    /**
     * An active multitap character is completed before the space is inserted.
     */
    @Override
    protected void insertSpaceKey() {
        if ( stroke.isActive() ) {
            finishComposing(true);
        }
        super.insertSpaceKey();
    }
    
    /**
     * The multitap state is reset after every composition end, so the next key starts a new cycle.
     */
    @Override
    protected void finishComposing(boolean restartComposing) {
        super.finishComposing(restartComposing);
        stroke.reset();
    }

    /**
     * Multitap text is passed to commitAndApply with applySelection set to true.
     */
    @Override
    public void commitText(CharSequence text) {
        commitAndApply(text, true);
    }

    /**
     * When the multitap timeout fires, the current character is completed and shift is cleared.
     */
    @Override
    public void onTimeout() {
        finishComposing(true);
        updateShiftStatus(false, false);
    }

    /**
     * A null press type means multitap did not take the key. The composition is then ended, and
     * for mapped languages a mappable first label character is committed as its replacement, while
     * any other key falls back to the base handling. A press on a different key clears shift, and
     * other press types leave things as they are.
     */
    @Override
    protected void handleKey(IKey key) {
        MultitapKeyHandler.KeyPressType keyPressType = stroke.onKeyPressed(key, shiftStatus);
        if ( ( keyPressType == null ) ) {
            finishComposing(true);
            if ( (languageProvider != null) && CharMappingUtil.isMappedLanguage( languageProvider.getLanguage() ) ) {
                if (DebugAssert.checkNull(key)) {
                    return;
                }
                CharSequence keyLabel = key.getKeyLabel(false);
                if (TextUtils.isEmpty(keyLabel)) {
                    return;
                }
                // Only the first label character is checked, so a label "ab" is mapped, or not, by
                // 'a' alone.
                char ch = keyLabel.charAt(0);
                if ( CharMappingUtil.isMappableChar(ch) ) {
                    char replacement = CharMappingUtil.toMappedChar(ch);
                    super.commitToEditor( Character.toString(replacement) );
                } else
                    super.handleKey(key);
            } else
                super.handleKey(key);
        } else if ( keyPressType == MultitapKeyHandler.KeyPressType.PRESSED_DIFFERENT_KEY ) {
            updateShiftStatus(false, false);
        }
    }
    
    /**
     * A special function key ends any multitap composition, but only when the base handler
     * consumed it.
     */
    @Override
    protected boolean handleSpecialFunctionKey(IKey key) {
        boolean isSpecialFunctionKey = super.handleSpecialFunctionKey(key);
        if ( isSpecialFunctionKey ) {
            finishComposing(true);
        }
        return isSpecialFunctionKey;
    }
    
    @Override
    public void flushComposition() {
        finishComposing(true);
    }
    
    /**
     * Shift is cleared when the selection start moves and no multitap cycle is active; during a
     * cycle the shift state is left untouched.
     */
    @Override
    public void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int targetCandidateStart, int targetCandidateEnd) {
        applySelectionUpdate(oldSelStart, oldSelEnd, newSelStart, newSelEnd, targetCandidateStart, targetCandidateEnd, true);
        
        if ( oldSelStart != newSelStart && !stroke.isActive() ) {
            updateShiftStatus(false, false);
        }
    }
    
}
