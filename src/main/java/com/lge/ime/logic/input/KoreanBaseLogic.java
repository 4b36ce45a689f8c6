/*
 * Adds Hanja handling to the Korean input path. A HanjaConverter created in the constructor is
 * notified when the input view is shown or hidden, when the candidate view is set, when composing
 * changes, and before special or long-press keys are handled. It also takes candidate selections
 * while it is in Hanja mode. onFinishInput releases the converter and sets it to null, which is
 * why every use checks for null.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.language.InputLanguage;

/**
 * 한국어 입력을 처리하는 추상 클래스이다.<br/>
 * 한글, 한자 같은 한국어 관련 입력을 처리한다.
 */
public abstract class KoreanBaseLogic extends SymbolInputHandler implements HanjaModeSwitcher {

    protected HanjaConverter hanja;

    public KoreanBaseLogic(InputMethodService ime, EditorInfo editorInfo, InputControl control) {
        super(ime, editorInfo, control, InputLanguage.Korean);

        hanja = new HanjaConverter(ime, control, false);
    }

    @Override
    protected void performEditorAction() {
        // Ends the current composition before the inherited editor action runs.
        finishComposing(true);
        super.performEditorAction();
    }

    @Override
    public void onShowInputView() {
        if (hanja != null) {
            hanja.showHanjaCandidates();
        }
    }

    @Override
    public void onHideInputView() {
        if (hanja != null) {
            hanja.showMeaningCandidates();
        }
    }

    @Override
    void setSuggestionView(CandidateView view) {
        super.setSuggestionView(view);
        if (hanja != null) {
            hanja.setCandidateView(view);
        }
    }

    @Override
    public void onComposingChanged(boolean isComposing) {
        if (hanja != null) {
            hanja.refresh();
        }
    }

    @Override
    protected boolean handleSpecialFunctionKey(IKey key) {
        // Function code -73 switches to Hanja and consumes the key, bypassing both the view-mode
        // update and the inherited handler.
        if (key != null && key.getFunctionCode() == -73) {
            switchToHanja();
            return true;
        }

        if (hanja != null) {
            hanja.updateViewMode();
        }
        
        return super.handleSpecialFunctionKey(key);
    }

    @Override
    public void switchToHanja() {
        if (hanja != null) {
            // Logs a mode-change event before converting the selected text.
            LDBLoggerManager.sendMessage(this.ime, LDBLogEvent.EVENT_MODE_CHANGE, "Hanja");
            hanja.convertSelectedText();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        if (hanja != null) {
            hanja.release();
            hanja = null;
        }
    }

    @Override
    public void onCandidateSelected(int index) {
        // Selections go to the converter only in Hanja mode; otherwise the inherited handler
        // receives the index.
        if (hanja != null && hanja.isHanjaMode()) {
            hanja.commitHanja(index);
        } else {
            super.onCandidateSelected(index);
        }
    }

    @Override
    protected void handleLongPressAction(LongPressKeyActionType type, IKey key, int index) {
        if (hanja != null) {
            hanja.updateViewMode();
        }
        super.handleLongPressAction(type, key, index);
    }
}
