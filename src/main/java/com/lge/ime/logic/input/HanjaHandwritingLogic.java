/*
 * Adds hanja conversion to handwriting input by pairing the inherited handwriting logic with a
 * HanjaConverter that shares the host and the candidate view. The hanja key and switchToHanja
 * start a conversion. Candidate callbacks and selections go to the converter while it is in hanja
 * mode, and to the handwriting logic otherwise. New strokes, other special keys and long presses
 * return the view from hanja mode, and finishing input releases the converter for good.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.language.InputLanguage;

public class HanjaHandwritingLogic extends HandwritingInputLogic implements HanjaModeSwitcher {
    /**
     * Null after onFinishInput; only the constructor creates one, so every use is guarded.
     */
    private HanjaConverter hanjaConverter;

    public HanjaHandwritingLogic(final InputMethodService ime, final EditorInfo editorInfo,
                                 final InputControl inputHost, final InputLanguage languageProvider,
                                 final boolean keepOpen) {
        super(ime, editorInfo, inputHost, languageProvider);

        hanjaConverter = new HanjaConverter(ime, inputHost, keepOpen);
    }

    @Override
    public void onShowInputView() {
        if (hanjaConverter != null) {
            hanjaConverter.showHanjaCandidates();
        }
    }

    @Override
    public void onHideInputView() {
        // Hiding the input view switches the list to meanings, or to the hanja list when there are
        // no meanings.
        if (hanjaConverter != null) {
            hanjaConverter.showMeaningCandidates();
        }
    }

    @Override
    void setSuggestionView(final CandidateView view) {
        super.setSuggestionView(view);

        // The converter needs this same view to show and store hanja lists.
        if (hanjaConverter != null) {
            hanjaConverter.setCandidateView(view);
        }
    }

    @Override
    public void onComposingChanged(boolean composing) {
        if (hanjaConverter != null) {
            hanjaConverter.refresh();
        }
    }

    @Override
    protected boolean handleSpecialFunctionKey(final IKey k) {
        // -73: hanja key
        if (k != null && k.getFunctionCode() == -73) {
            switchToHanja();

            return true;
        }

        if (hanjaConverter != null) { // Clean-up mode information if the hanja key isn't pressed
            hanjaConverter.updateViewMode();
        }
        return super.handleSpecialFunctionKey(k);
    }

    @Override
    public void switchToHanja() {
        if (hanjaConverter != null) {
            LDBLoggerManager.sendMessage(ime, LDBLogEvent.EVENT_MODE_CHANGE, "Hanja");
            hanjaConverter.convertSelectedText();
        }
    }

    @Override
    public void onUpdateCandidates(final SuggestionType type, final String[] candidates) {
        if (hanjaConverter != null && hanjaConverter.isHanjaMode()) {
            // In hanja mode every type goes to the converter, which records it, so a non-hanja
            // type such as NEXT_WORD ends hanja mode and is not shown by the handwriting logic.
            hanjaConverter.onUpdateCandidates(type, candidates);
        } else {
            super.onUpdateCandidates(type, candidates);
        }
    }

    @Override
    public void onFinishInput() {
        // The stroke is reset first, then the converter is released.
        super.onFinishInput();

        if (hanjaConverter != null) {
            hanjaConverter.release();
            hanjaConverter = null;
        }
    }

    @Override
    public void onCandidateSelected(final int position) {
        if (hanjaConverter != null && hanjaConverter.isHanjaMode()) {
            hanjaConverter.commitHanja(position);
        } else {
            super.onCandidateSelected(position);
        }
    }

    @Override
    protected void handleLongPressAction(LongPressKeyActionType action, IKey key, int pressedIndex) {
        if (hanjaConverter != null) {
            hanjaConverter.updateViewMode();
        }

        super.handleLongPressAction(action, key, pressedIndex);
    }

    @Override
    protected void updateModifierState(final StrokeEvent event) {
        // Checked before super because the switches here and in the parent would throw on a null
        // enum.
        if (event == null) {
            return;
        }

        super.updateModifierState(event);

        switch (event) {
            case StrokeStart:
                if (hanjaConverter != null) {
                    hanjaConverter.updateViewMode(); // Clean-up mode information if we write new stroke
                }
                break;
        }
    }
}
