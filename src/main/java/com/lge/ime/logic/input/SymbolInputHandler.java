/*
 * Commits key labels and text directly to the editor. The first character can be replaced with a
 * mapped alternate from CharMappingUtil. handleKey maps only when the keyboard's input mode and
 * the language qualify, while inputText checks the language alone and first ends any composition.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.logic.input.text.CharMappingUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class SymbolInputHandler extends BaseInputLogic2 {

    public SymbolInputHandler(InputMethodService inputMethodService,
            EditorInfo editorInfo, InputControl inputControl,
            InputLanguage inputLanguage) {
        
        super(inputMethodService, editorInfo, inputControl, inputLanguage);
        
    }

    /**
     * Only the first character is examined, and a real replacement yields that single character,
     * dropping the rest of the label. For example, "ab" with 'a' mapped to 'x' gives "x". An empty
     * label, an unmappable character, or a mapping to the same character returns the label
     * unchanged.
     */
    private CharSequence toAlternateChar(CharSequence keyLabel) {
        if ( !TextUtils.isEmpty(keyLabel) ) {
            char ch = keyLabel.charAt(0);
            if ( CharMappingUtil.isMappableChar(ch) ) {
                char replacement = CharMappingUtil.toMappedChar(ch);
                if ( ch != replacement )
                    keyLabel = Character.toString(replacement);
            }
        }
        return keyLabel;
    }

    /**
     * The label follows the shift state, and shift is cleared after each committed key.
     */
    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(ime)) {
            return;
        }
        CharSequence keyLabel = key.getKeyLabel(shiftStatus.isShifted());
        
        // Here mapping depends on input mode and language; inputText checks the language only.
        if ((keyboard != null) && (languageProvider != null) && CharMappingUtil.isMappedInputMode(keyboard.getInputMode(), languageProvider.getLanguage())) {
            keyLabel = toAlternateChar(keyLabel);
        }
        
        commitToEditor(keyLabel);
        updateShiftStatus(false, false);
    }

    @Override
    public void inputText(CharSequence text) {
        // Ending the composition first makes the text land after any composing text, not inside
        // it.
        finishComposing(true);
       
        if ((languageProvider != null) && CharMappingUtil.isMappedLanguage(languageProvider.getLanguage())) {
            text = toAlternateChar(text);
        }
        
        commitToEditor(text);
    }
    
}
