/*
 * A process-wide singleton that sits between the input method service and the active input logic.
 * When input starts it builds a logic through InputFactory, then forwards touch, hardware key,
 * selection and candidate events to it, and it finishes that logic when input ends. It owns the
 * InputHolder, whose current connection answers the text queries, and the SolutionProxy composer.
 * Until a start call creates a logic, and after finishInput clears it, most calls return a default
 * or do nothing. Selection updates that arrive with no active logic are saved for the next start,
 * and caps lock carries over between logics of the same language.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.connection.SelectionHandler;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.solutionproxy.TextInputSource;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class InputProxy implements InputControl, TextInputSource {
    /**
     * The single instance, created by the first getInstance call and cleared by release.
     */
    private static InputProxy instance;
    private CandidateView inputView;
    Logger logger = LoggerManager.getLogger(LogFeature.LifeCycleInput);
    private BaseInputLogic2 activeInput;
    private InputMethodService inputMethodService;
    private final InputHolder inputHolder;
    private KeyboardProvider settings;
    private SolutionProxy composer;
    /**
     * Selection reported while no logic is active; -1 in either field means none is saved.
     * startInputWithKeyboard applies it, and the next update seen with an active logic resets both
     * fields to -1.
     */
    private int savedSelStart = -1;
    private int savedSelEnd = -1;
    /**
     * Set when restartInput moves the cursor of an empty field to 0; the next onUpdateSelection
     * reads it and clears it.
     */
    private boolean selectionPending = false;
    protected final SelectionState undoHistory = new SelectionState();

    /**
     * Language of the last finished logic if it ended in caps lock, otherwise null;
     * startInputWithKeyboard compares it with the new language.
     */
    private InputLanguage capsLockState = null;

    /**
     * The service argument is used only when no instance exists; later calls return the existing
     * proxy until release clears it.
     */
    public static InputProxy getInstance(InputMethodService ims) {
        if (instance == null) {
            instance = new InputProxy(ims);
        }
        return instance;
    }

    private SelectionHandler getSelectionHandler() {
        return this.inputHolder.getSelectionHandler();
    }

    private InputProxy(InputMethodService ims) {
        this.logger.setEnable(false);
        this.logger.log("InputProxy.init.enter");
        this.inputMethodService = ims;
        // The proxy passes itself to the composer as its TextInputSource.
        this.composer = SolutionProxy.getInstance(this.inputMethodService, this);
        this.inputHolder = new InputHolder(this.inputMethodService);
        this.logger.log("InputProxy.init.leave");
    }

    public void setWordListManager(CandidateView is) {
        this.inputView = is;
    }

    @Override
    public SolutionProxy getComposer() {
        return this.composer;
    }

    @Override
    public void commitCompletion(CompletionInfo ci) {
        getTextHandler().commitCompletion(ci);
    }

    @Override
    public KeyboardProvider getKeyboardProvider() {
        return this.settings;
    }

    @Override
    public IKey detectKey(int x, int y) {
        if (this.activeInput != null) {
            return this.activeInput.getKeyAt(x, y);
        }
        return null;
    }

    @Override
    public ShiftStatus getShiftStatus() {
        if (this.activeInput == null) {
            return ShiftStatus.NORMAL;
        }
        return this.activeInput.getShiftStatus();
    }

    @Override
    public CandidateView.CandidateLayout getCandidateState() {
        return this.activeInput != null ? this.activeInput.getSuggestionLayout() : null;
    }

    @Override
    public boolean isSolutionEnabled() {
        return !DebugAssert.checkNull(this.composer) ? this.composer.isComposingWordPredictable() : false;
    }

    @Override
    public InputMethodService getInputMethodService() {
        return this.inputMethodService;
    }

    @Override
    public CharSequence getSelectedText() {
        // Text queries go to the holder's current connection with flags 0, so they follow any
        // connection set through setCurrentHandler.
        return getTextHandler().getSelectedText(0);
    }

    @Override
    public int getSelectionEnd() {
        return getTextHandler().getSelectionEnd();
    }

    @Override
    public int getSelectionStart() {
        return getTextHandler().getSelectionStart();
    }

    @Override
    public CharSequence getTextAfterCursor(int length) {
        return getTextHandler().getTextAfterCursor(length, 0);
    }

    @Override
    public CharSequence getTextBeforeCursor(int length) {
        return getTextHandler().getTextBeforeCursor(length, 0);
    }

    @Override
    public ComposingConnection getTextHandler() {
        return this.inputHolder.getCurrentHandler();
    }

    @Override
    public void hideInput() {
        if (this.activeInput != null) {
            this.activeInput.onShowInputView();
        }
    }

    public void resetInputState() {
        if (this.activeInput != null) {
            this.activeInput.resetGestureState();
        }
    }

    /**
     * Acts only on a HanjaModeSwitcher logic. If that logic has no composer yet, the stored
     * candidate view is attached first, and then the logic switches to Hanja.
     */
    public void refreshTextState() {
        if (this.activeInput instanceof HanjaModeSwitcher) {
            if (this.activeInput.composer == null) {
                attachView(this.inputView);
            }
            ((HanjaModeSwitcher) this.activeInput).switchToHanja();
        }
    }

    /**
     * Caps lock state is captured before onFinishInput and before the logic is dropped, because
     * the next startInputWithKeyboard compares it with the new language. The composer and undo
     * history are reset even when no logic was active.
     */
    public void finishInput() {
        this.logger.log("InputProxy.finishInput.enter");

        this.resetInputState();
        if (this.activeInput != null) {
            if (this.activeInput.getShiftStatus() == ShiftStatus.CAPS_LOCKED) {
                this.capsLockState = this.activeInput.languageProvider;
            } else {
                this.capsLockState = null;
            }

            this.activeInput.onFinishInput();
            this.activeInput = null;
        }

        this.composer.finish();

        if (this.undoHistory != null) {
            this.undoHistory.reset();
        }

        this.logger.log("InputProxy.finishInput.leave");
    }

    public InputLanguage getInputState() {
        if (this.activeInput == null) {
            return null;
        }
        return this.activeInput.languageProvider;
    }

    public HWKeyboard getHandwritingKeyboard() {
        if (this.activeInput != null) {
            return this.activeInput.getHardwareKeyboard();
        }
        return null;
    }

    public InputHolder getInputHolder() {
        return this.inputHolder;
    }

    public SelectionState getUndoHistory() {
        return this.undoHistory;
    }

    public boolean hasActiveInput() {
        return this.activeInput != null;
    }

    /**
     * Clearing the static instance makes the next getInstance call build a new proxy.
     */
    public void release() {
        this.settings = null;
        this.inputView = null;
        this.composer.releaseInstance();
        this.inputMethodService = null;
        instance = null;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (this.activeInput == null) {
            return false;
        }
        return this.activeInput.onHardwareKeyUp(keyCode, event);
    }

    /**
     * Keeps the current selection only when the editor's text before the cursor matches the
     * current connection's and the selection handler is synced; otherwise it reinitializes from
     * the EditorInfo's initial selection. Example: if the connection holds "abc" and the editor
     * returns "abc" for length 3, a synced selection is kept; if the editor returns "abd", the
     * selection is reset.
     */
    private void restoreSelection(EditorInfo info) {
        if (DebugAssert.checkNull(this.inputMethodService) || DebugAssert.checkNull(info)) {
            return;
        }
        InputConnection ic = this.inputMethodService.getCurrentInputConnection();
        if (!DebugAssert.checkNull(ic)) {
            boolean textMatch = true;
            ComposingConnection tc = getTextHandler();
            CharSequence delayed = tc.getTextBeforeCursor(Integer.MAX_VALUE, 0);
            CharSequence imText = null;
            if (!TextUtils.isEmpty(delayed)) {
                imText = ic.getTextBeforeCursor(delayed.length(), 0);
            } else {
                imText = ic.getTextBeforeCursor(1, 0);
            }
            // A null reply from the editor counts as a match; when the connection holds no text,
            // any character the editor reports before the cursor makes the two differ.
            if (!(imText == null || TextUtils.equals(delayed, imText))) {
                textMatch = false;
            }
            if (textMatch && getSelectionHandler() != null && getSelectionHandler().isSynced()) {
                return;
            }
            getSelectionHandler().initSelection(info.initialSelStart, info.initialSelEnd);
        }
    }

    @Override
    public void attachView(CandidateView view) {
        if (this.activeInput != null) {
            this.activeInput.setSuggestionView(view);
        }
    }

    public void setKeyboardSwitcher(KeyboardProvider settings) {
        this.settings = settings;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (this.activeInput == null) {
            return false;
        }
        return this.activeInput.handleHardwareKey(keyCode, event);
    }

    public void startInputWithHardware(EditorInfo info, InputLanguage inputLanguage, KeyboardType keyboardType, boolean enablePrediction) {
        // The keyboard type is wrapped in HWKeyboard, and useEditorSelection is false, so the
        // EditorInfo selection is not forced.
        startInputWithKeyboard(info, inputLanguage, new HWKeyboard(this.inputMethodService, inputLanguage, keyboardType), enablePrediction, false);
    }

    public void onTouchEvent(MotionEvent mEvent) {
        if (this.activeInput != null) {
            // Touches are dropped while the selection handler is out of sync with the editor.
            if (getSelectionHandler().isSynced()) {
                this.activeInput.handleTouchEvent(mEvent);
            }
        }
    }

    public void startInputWithKeyboard(EditorInfo info, InputLanguage inputLanguage, IKeyboard iKeyboard, boolean enablePrediction, boolean useEditorSelection) {
        this.logger.log("InputProxy.startInput.enter");
        // A null keyboard skips the whole start and leaves any previous logic in place.
        if (!DebugAssert.checkNull(iKeyboard)) {
            if (this.activeInput != null) {
                // The previous logic is finished first, which records its caps lock state for the
                // check below.
                finishInput();
            }
            this.activeInput = InputFactory.create(this.inputMethodService, this, info, inputLanguage, iKeyboard, enablePrediction);
            // Without prediction, the new logic gets no candidate view.
            if (enablePrediction) {
                attachView(this.inputView);
            } else {
                attachView((CandidateView) null);
            }
            setKeyboard(iKeyboard);
            // Selection priority: the EditorInfo when useEditorSelection is set, which needs a
            // non-null info. Then a selection saved while no logic was active. Then the restore
            // check.
            if (useEditorSelection) {
                getSelectionHandler().initSelection(info.initialSelStart, info.initialSelEnd);
            } else if (this.savedSelStart == -1 || this.savedSelEnd == -1) {
                restoreSelection(info);
            } else {
                // The saved selection is not cleared here; the next onUpdateSelection with an
                // active logic resets it.
                getSelectionHandler().initSelection(this.savedSelStart, this.savedSelEnd);
            }
            getTextHandler().refreshState();
            // Caps lock carries over only when useEditorSelection is false and the language matches
            // that of the finished input.
            if (!(useEditorSelection || this.capsLockState == null || this.capsLockState != inputLanguage)) {
                // Example: an English logic that finished in caps lock leaves capsLockState set to
                // English, so starting English again sets CAPS_LOCKED here, while starting Korean
                // does not.
                this.activeInput.shiftStatus = ShiftStatus.CAPS_LOCKED;
            }
            // Runs after the caps lock carry-over, so the new logic refreshes its shift state from
            // the final value.
            this.activeInput.updateShiftStatus(false, false);
            this.logger.log("InputProxy.startInput.leave");
        }
    }

    /**
     * Returns false for a null language; otherwise asks the composer whether the handwriting
     * dictionary for that language is installed.
     */
    public boolean isHandwritingAvailable(InputLanguage inputLanguage) {
        if (DebugAssert.checkNull(inputLanguage)) {
            return false;
        }
        return this.composer.isDictionaryInstalled(inputLanguage.getLanguage(), SolutionType.HandWriting);
    }

    @Override
    public void switchLanguage(int id) {
        if (!DebugAssert.checkNull(this.composer)) {
            this.composer.selectChinesePrefix(id);
        }
    }

    @Override
    public void finishComposing() {
        if (this.activeInput != null) {
            this.activeInput.onHideInputView();
        }
    }

    /**
     * Any composing text is closed inside one batch edit, and the composer is told first only when
     * the connection actually holds composing text.
     */
    public void restartInput(EditorInfo info) {
        boolean hasActiveInput = hasActiveInput();
        ComposingConnection ic = getTextHandler();
        if (hasActiveInput && ic != null) {
            ic.beginBatchEdit();
            if (ic.hasComposingText()) {
                if (this.composer != null) {
                    this.composer.processFunctionCode(-95);
                }
            }
            if (this.activeInput != null) {
                this.activeInput.finishComposing(true);
            }
            ic.endBatchEdit();
        }
        SelectionHandler selectionHandler = getSelectionHandler();
        // When the handler is already synced or there is no EditorInfo, the EditorInfo selection
        // is ignored. Instead, an editor with no text before the cursor gets its cursor set to
        // 0,0, and selectionPending marks the resulting update to be skipped.
        if (selectionHandler == null || selectionHandler.isSynced() || info == null) {
            if (this.inputMethodService != null) {
                InputConnection ic2 = this.inputMethodService.getCurrentInputConnection();
                if (ic2 != null && ic != null && TextUtils.isEmpty(ic2.getTextBeforeCursor(1, 0))) {
                    ic.setSelection(0, 0, false);
                    this.selectionPending = true;
                }
            }
        } else {
            // An out-of-sync handler takes the editor's initial selection from the EditorInfo.
            selectionHandler.updateSelection(info.initialSelStart, info.initialSelEnd);
        }
        if (ic != null) {
            ic.refreshState();
        }
        if (this.composer != null) {
            // The composer hears of the cursor move only after the connection state is refreshed,
            // and the shift state is updated last.
            this.composer.onCursorMovedArbitrarily();
        }
        if (hasActiveInput && this.activeInput != null) {
            this.activeInput.updateShiftStatus(false, false);
        }
    }

    public void setKeyboard(IKeyboard keyboard) {
        if (!(DebugAssert.checkNull(this.activeInput) || DebugAssert.checkNull(keyboard))) {
            this.activeInput.changeKeyboard(keyboard);
        }
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        // The update caused by resetting the selection of an empty field in restartInput is not forwarded.
        boolean pending = this.selectionPending && newSelStart == 0 && newSelEnd == 0;
        // The flag is consumed by the first update after it is set, whether or not that update is
        // the expected 0,0. Example: after restartInput, an update to 0,0 reaches only the undo
        // history, while an update to 3,3 is handled normally.
        this.selectionPending = false;
        if (this.undoHistory != null) {
            // Undo history records every update, including a skipped one.
            this.undoHistory.update(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
        if (!pending) {
            // With no active logic, the new selection is saved for the next startInputWithKeyboard
            // instead of being forwarded.
            if (this.activeInput == null) {
                this.savedSelStart = newSelStart;
                this.savedSelEnd = newSelEnd;
                return;
            }
            this.savedSelStart = -1;
            this.savedSelEnd = -1;
            // Only a synced handler lets the logic react; otherwise the handler just records the
            // new bounds.
            if (getSelectionHandler().isSynced()) {
                this.activeInput.onSelectionChanged(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
            } else {
                getSelectionHandler().updateSelection(newSelStart, newSelEnd);
            }
        }
    }

    public void setKeyListener(InputEventListener list) {
        if (this.activeInput != null) {
            this.activeInput.setListener(list);
        }
    }

    public void setComposingText(CharSequence sequence) {
        if (this.activeInput != null) {
            this.activeInput.inputText(sequence);
        }
    }

    @Override
    public void setCursorMode(int id) {
        if (this.activeInput != null) {
            this.activeInput.onCandidateSelected(id);
        }
    }

    public void setComposing(boolean isComposing) {
        if (this.activeInput != null) {
            this.activeInput.onComposingChanged(isComposing);
        }
    }

    public void handleSolutionEvent(StrokeEvent event) {
        if (DebugAssert.checkNull(this.activeInput)) {
            return;
        }

        this.activeInput.updateModifierState(event);
    }

    /**
     * Finishes composing on the active logic; without one, it only logs a warning.
     */
    @Override
    public void refreshInput() {
        if (this.activeInput == null) {
            Log.w(InputProxy.class.getSimpleName(), "mReal is null");
            return;
        }

        this.activeInput.finishComposing(true);
    }

    public void enableHandwriting(InputLanguage inputLanguage) {
        if (!DebugAssert.checkNull(inputLanguage)) {
            this.composer.installDictionary(inputLanguage.getLanguage(), SolutionType.HandWriting);
        }
    }

    /**
     * Passes the string to the composer's addUserWord and returns its result, or false when there
     * is no composer.
     */
    @Override
    public boolean commitText(String str) {
        boolean ret = false;
        if (!DebugAssert.checkNull(this.composer)) {
            ret = this.composer.addUserWord(str);
        }
        return ret;
    }
}
