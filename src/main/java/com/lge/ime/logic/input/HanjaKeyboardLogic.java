/*
 * Adds hanja conversion to the correction keyboard logic through a HanjaConverter that shares the
 * host and the candidate view. The hanja key sends a key code and then converts the text before
 * the cursor. Candidate callbacks pass through the converter's acceptsSuggestion filter, and
 * selections go to the converter while it is in hanja mode. Backspace, other special keys, long
 * presses and composing changes return the view from hanja mode, and finishing input releases the
 * converter.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.language.InputLanguage;

public class HanjaKeyboardLogic extends CorrectionInputLogic implements HanjaModeSwitcher {
    /**
     * Null after onFinishInput; only the constructor creates one, so every use is guarded.
     */
    private HanjaConverter hanjaConverter;

    public HanjaKeyboardLogic(final InputMethodService ime, final EditorInfo editorInfo,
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
        if (hanjaConverter != null) {
            hanjaConverter.showMeaningCandidates();
        }
    }

    @Override
    void setSuggestionView(final CandidateView view) {
        super.setSuggestionView(view);

        if (hanjaConverter != null) {
            hanjaConverter.setCandidateView(view);
        }
    }

    @Override
    protected void handleBackspace(boolean longPress) {
        if (hanjaConverter != null) { // Clean-up mode information if we press backspace key
            hanjaConverter.updateViewMode();
        }
        super.handleBackspace(longPress);
    }

    @Override
    public void onComposingChanged(boolean composing) {
        // The parent handles the change first, then the converter restores the layout if its
        // solution was loaded.
        super.onComposingChanged(composing);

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
            // Key code -93 is sent through onKeyCodeSent before convertSelectedText reads the text
            // before the cursor.
            onKeyCodeSent(-93);
            hanjaConverter.convertSelectedText();
        }
    }

    @Override
    public void onUpdateCandidates(final SuggestionType type, final String[] candidates) {
        // Non-hanja types always reach the parent and also end hanja mode in the converter; hanja
        // lists arriving outside hanja mode go to the parent as well.
        if (hanjaConverter != null && hanjaConverter.acceptsSuggestion(type)) {
            hanjaConverter.onUpdateCandidates(type, candidates);
        } else {
            super.onUpdateCandidates(type, candidates);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();

        // Released after the parent has finished input; hanja calls are no-ops from then on.
        if (hanjaConverter != null) {
            hanjaConverter.release();
            hanjaConverter = null;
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
    public void onCandidateSelected(final int position) {
        // The mode is read before the commit, and commitHanja then restores the view layout.
        if (hanjaConverter != null && hanjaConverter.isHanjaMode()) {
            hanjaConverter.commitHanja(position);
        } else {
            super.onCandidateSelected(position);
        }
    }
}
