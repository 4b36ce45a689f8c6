/*
 * Turns key presses, hardware keys, touch events and selection changes into edits on the editor's
 * composing connection, and keeps the keyboard's shift state in step with the text. Key callbacks
 * flow from the touch dispatcher into onKeyDown, onKeyHold and onKeyUp, which run special function
 * codes here and send other keys to inputText or handleKey. Text reaches the editor either
 * committed directly or as composing text held in a reused buffer and mirrored to the candidate
 * view. changeKeyboard must run before touch input works, since it builds the dispatcher that
 * handleTouchEvent, getKeyAt and resetGestureState use.
 */
package com.lge.ime.logic.input;

import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.detector.KeyDetector;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.text.CorrectionChecker;
import com.lge.ime.logic.input.text.ShiftStatusResolver;
import com.lge.ime.logic.input.text.SymbolRules;
import com.lge.ime.logic.input.touch.KeyEventListener;
import com.lge.ime.logic.input.touch.MultiTouchDispatcher;
import com.lge.ime.logic.input.touch.TouchEventListener;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.KeyEventUtils;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import java.util.Optional;

/**
 * Shared base for input logic: subclasses override the hook methods left empty here, such as
 * onTextCommitted, onKeyCodeSent and createPathListener, and supply handleKey and the keyboard
 * fields from the parent class.
 */
public abstract class BaseInputLogic2 extends BaseInputLogic implements KeyEventListener {
    protected InputEventListener listener;
    protected InputMethodService ime;
    private MultiTouchDispatcher touchHandler;
    protected final EditorInfo editorInfo;
    protected final InputControl connectionProvider;
    protected CandidateView composer;
    protected final InputLanguage languageProvider;
    private SymbolRules resourceConfig;
    private boolean autoCapitalizationEnabled;
    private boolean autoPunctuationEnabled;
    /**
     * Cursor position and character before the cursor recorded when shift last became SHIFTED;
     * updateShiftStatus uses them to leave SHIFTED alone while the text around the cursor has not
     * changed.
     */
    private int shiftedCursorPos;
    private char shiftedCharAt;
    protected ShiftStatus shiftStatus;
    /**
     * Last shift state that auto-capitalisation produced, kept apart from shiftStatus so a shift
     * press can tell an automatic shift from a manual one.
     */
    protected ShiftStatus autoShiftStatus;
    /**
     * Shift state saved while an alternate paired keyboard is shown, restored by changeKeyboard on
     * the way back.
     */
    protected ShiftStatus altShiftStatus;
    protected boolean modifierHeld;
    /**
     * Composing text is rebuilt in this one builder on each replaceBufferText call rather than in
     * a new object.
     */
    private final SpannableStringBuilder textBuffer;

    public BaseInputLogic2(InputMethodService ime, EditorInfo editorInfo, InputControl connectionProvider, InputLanguage languageProvider) {
        shiftStatus = ShiftStatus.NORMAL;
        autoShiftStatus = ShiftStatus.NORMAL;
        altShiftStatus = ShiftStatus.NORMAL;
        modifierHeld = false;
        textBuffer = new SpannableStringBuilder();
        this.ime = ime;
        this.editorInfo = editorInfo;
        this.connectionProvider = connectionProvider;
        this.languageProvider = languageProvider;
        Resources resources = this.ime.getResources();
        resourceConfig = new SymbolRules(resources);
        Language language = this.languageProvider.getLanguage();
        // Both feature flags are read once here, so a preference change only takes effect for a
        // new instance; auto-capitalisation also needs a language with upper and lower case.
        autoCapitalizationEnabled = Prefs.getBooleanResource(this.ime, "boolean_auto_capitalization",
                R.bool.pref_auto_cap) && language.hasUpperAndLowerCase();
        // Auto punctuation is further limited to fields that EditorInfoUtils reports as
        // non-special text fields.
        autoPunctuationEnabled = Prefs.getBooleanResource(this.ime, "boolean_auto_punctuation",
                R.bool.pref_auto_punctuation) && EditorInfoUtils.isNonSpecialTextField(this.editorInfo);
    }

    /**
     * A null view is accepted; every suggestion method below then does nothing.
     */
    void setSuggestionView(CandidateView suggestionView) {
        this.composer = suggestionView;
        CandidateView view = this.composer;
        if (view != null) {
            // Layout comes from the overridable getSuggestionLayout, so subclasses pick it without
            // changing this setter.
            view.setLayout(this.getSuggestionLayout());
        }
    }

    protected CandidateView.CandidateLayout getSuggestionLayout() {
        return CandidateView.CandidateLayout.ThreeItem;
    }

    public void setListener(InputEventListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until changeKeyboard has built a touch dispatcher, and nothing for hardware
     * keyboard modes, which never get one.
     */
    public void resetGestureState() {
        if (this.touchHandler != null) {
            this.touchHandler.cancelAll();
        }
    }

    public HWKeyboard getHardwareKeyboard() {
        if (this.keyboard instanceof HWKeyboard) {
            return (HWKeyboard) this.keyboard;
        }
        return null;
    }

    public IKeyDetector createKeyDetector(IKeyboard keyboard) {
        return new KeyDetector(this.ime.getResources(), keyboard);
    }

    /**
     * Returns true only when it replaced text, which tells insertSpaceKey not to add its own
     * space.
     */
    protected boolean tryAutoPunctuation() {
        if (!this.autoPunctuationEnabled) {
            return false;
        } else {
            ComposingConnection connection = this.getInputConnection();
            if (DebugAssert.checkNull(connection)) {
                return false;
            } else {
                // Two characters before the cursor are enough for CorrectionChecker to decide; on
                // a match one character is deleted and the language's punctuation committed in its
                // place, inside a single batch edit.
                CharSequence lastText = connection.getTextBeforeCursor(2, 0);
                if (!CorrectionChecker.shouldAutoPunctuate(lastText)) {
                    return false;
                } else {
                    String punctuationText = this.languageProvider.getLanguage().getPunctuation();
                    connection.beginBatchEdit();
                    connection.deleteTextBeforeCursor(1);
                    connection.commitText(punctuationText, 1);
                    connection.endBatchEdit();
                    this.onTextCommitted(punctuationText);
                    // The candidate view is cleared because the punctuation ends the current word.
                    this.showSuggestions((CharSequence) null, false);
                    return true;
                }
            }
        }
    }

    /**
     * Picks one action in order: when getImeAction returns 256 the editor's own actionId is
     * performed, any other action besides none is performed directly, a multi-line field gets a
     * committed newline, and anything else sends an Enter key press.
     */
    protected void performEditorAction() {
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            connection.beginBatchEdit();
            int actionCode = InputTypes.getImeAction(this.editorInfo);
            if (256 == actionCode) {
                connection.performEditorAction(this.editorInfo.actionId);
            } else if (EditorInfo.IME_ACTION_NONE != actionCode) {
                connection.performEditorAction(actionCode);
            } else if (EditorInfoUtils.isMultiLineField(this.editorInfo)) {
                connection.commitText("\n", 1);
            } else {
                this.sendKeyCode(KeyEvent.KEYCODE_ENTER);
            }
            connection.endBatchEdit();
        }
    }

    public void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        this.applySelectionUpdate(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd, true);
        // Shift is re-evaluated only when the selection start moves, so auto-capitalisation
        // follows the cursor.
        if (oldSelStart != newSelStart) {
            this.updateShiftStatus(false, false);
        }
    }

    protected void insertSpaceKey() {
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            if (!this.tryAutoPunctuation()) {
                connection.beginBatchEdit();
                connection.commitText(" ", 1);
                connection.endBatchEdit();
            }
        }
    }

    @Override // com.lge.ime.logic.input.touch.KeyEventListener
    public void onKeyLongPress(IKey key) {
        // Function code -3 repeats backspace on long press with the long-press flag set, before
        // the listener hears of it.
        if (key != null && key.getFunctionCode() == -3) {
            this.handleBackspace(true);
        }
        if (this.listener != null) {
            this.listener.onKeyLongPress(key);
        }
    }

    /**
     * The default ignores isLongPress and sends one delete key press; subclasses can use the flag.
     */
    protected void handleBackspace(boolean isLongPress) {
        this.sendKeyCode(KeyEvent.KEYCODE_DEL);
    }

    @Override // com.lge.ime.logic.input.touch.KeyEventListener
    public void onKeyChanged(IKey oldKey, IKey newKey) {
        if (this.listener != null) {
            this.listener.onKeyChanged(oldKey, newKey);
        }
    }

    /**
     * Returns false when there is no event or the current keyboard is not a hardware keyboard,
     * leaving the key to the caller.
     */
    public boolean handleHardwareKey(int keyCode, KeyEvent event) {
        if (DebugAssert.checkNull(event)) {
            return false;
        } else {
            HWKeyboard hwKeyboard = this.getHardwareKeyboard();
            if (hwKeyboard == null) {
                return false;
            } else {
                // Enter and space only end composition and return false, so the caller handles
                // them normally.
                if (KeyEvent.KEYCODE_ENTER != keyCode && KeyEvent.KEYCODE_SPACE != keyCode) {
                    if (KeyEvent.KEYCODE_DEL == keyCode) {
                        this.handleBackspace(false);
                        return true;
                    } else {
                        // Keys classed as other keys commit the composing text first so it is not
                        // lost before the new key lands.
                        if (KeyEventUtils.isOtherKey(event)) {
                            this.finishComposing(true);
                        }
                        HWKey hwKey = hwKeyboard.getHWKey(event);
                        if (hwKey == null) {
                            return false;
                        } else {
                            // The hardware key's own shift state drives shift, then it is
                            // processed through onKeyUp exactly like an on-screen key release,
                            // with its listener call and function-code handling.
                            this.updateShiftStatus(hwKey.isShiftPressed(), false);
                            this.onKeyUp(hwKey);
                            return true;
                        }
                    }
                } else {
                    this.finishComposing(true);
                    return false;
                }
            }
        }
    }

    public boolean onHardwareKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns true when the code was consumed here; false means onKeyUp must insert the key's
     * label or pass it to handleKey.
     */
    protected boolean handleSpecialFunctionKey(IKey key) {
        if (DebugAssert.checkNull(key)) {
            return false;
        } else {
            int functionCode = key.getFunctionCode();
            // Codes from -1 upwards are not function keys
            if (functionCode >= -1) {
                return false;
            }
            boolean handled = true;
            switch(functionCode) {
                case -63:
                case -64:
                case -65:
                case -66:
                case -67:
                case -68:
                case -12:
                case -16:
                case -17:
                case -18:
                case -19:
                case -71:
                case -72:
                    // These codes are left for handleKey to process.
                    handled = false;
                    break;
                case -10:
                    this.performEditorAction();
                    break;
                case -4:
                    this.insertSpaceKey();
                    break;
                case -2:
                    // When auto-capitalisation has shifted, the shift key acts on release;
                    // otherwise onKeyDown already toggled it on press, so each press changes shift
                    // once.
                    if (this.autoShiftStatus == ShiftStatus.SHIFTED) {
                        this.updateShiftStatus(true, false);
                    }
                    break;
                default:
                    break;
            }
            return handled;
        }
    }

    @Override
    public void onKeyUp(IKey key) {
        if (this.listener != null) {
            this.listener.onKeyUp(key);
        }
        if (!this.handleSpecialFunctionKey(key)) {
            // A non-empty last-used label is inserted as text; keys without one go to the
            // subclass's handleKey.
            CharSequence codeText = key.getLastUsedKeyLabel(false);
            if (!TextUtils.isEmpty(codeText)) {
                this.inputText(codeText);
            } else {
                this.handleKey(key);
            }
        }
    }

    @Override
    public void onKeyDown(IKey key) {
        if (!DebugAssert.checkNull(key)) {
            switch(key.getFunctionCode()) {
                // Code -5 is reported to onKeyCodeSent as is, while -4 is reported as -93; the
                // space itself is inserted later on key up.
                case -5:
                    this.onKeyCodeSent(-5);
                    break;
                case -4:
                    this.onKeyCodeSent(-93);
                    break;
                case -3:
                    // Backspace acts on press, unlike other keys, which act on release.
                    this.handleBackspace(false);
                    break;
                case -2:
                    // Mirrors the release branch in handleSpecialFunctionKey: with no automatic
                    // shift active, shift toggles as soon as it is pressed.
                    if (this.autoShiftStatus != ShiftStatus.SHIFTED) {
                        this.updateShiftStatus(true, false);
                    }
                    break;
            }
        
            if (this.listener != null) {
                this.listener.onKeyDown(key);
            }
        }
    }

    /**
     * Final, so the check against the current shift state and the listener call always wrap
     * handleLongPressAction; NONE returns false and the listener is not told.
     */
    @Override
    public final boolean onKeyHold(IKey key, int type) {
        if (DebugAssert.checkNull(key)) {
            return false;
        } else {
            ShiftStatus status = this.getShiftStatus();
            boolean isShifted = status.isShifted();
            // The long-press action depends on whether shift is on, so a key can offer different
            // actions in each case.
            LongPressKeyActionType actionType = key.getLongPressActionType(isShifted);
            if (actionType.equals(LongPressKeyActionType.NONE)) {
                return false;
            } else {
                this.handleLongPressAction(actionType, key, type);
                if (this.listener != null) {
                    this.listener.onKeyHold(key, type);
                }
                return true;
            }
        }
    }

    protected void handleLongPressAction(LongPressKeyActionType actionType, IKey key, int type) {
        switch(actionType) {
            case INSERT_MAIN_LABEL:
            case INSERT_SECOND_LABEL:
                this.insertLabelDigit(key, actionType);
                break;
            default:
                // Any other action on key -2 passes longPressed as true, which skips
                // auto-capitalisation and leaves the automatic shift state out of the choice.
                if (key != null && key.getFunctionCode() == -2) {
                    this.updateShiftStatus(true, true);
                }
        }

    }

    /**
     * Only the first character of the chosen label is used, and only when it is a digit; other
     * labels send nothing.
     */
    private void insertLabelDigit(IKey key, LongPressKeyActionType actionType) {
        if (!DebugAssert.checkNull(key)) {
            CharSequence keyLabel = null;
            boolean canReplaceZeroWithPlus = false;
            if (actionType == LongPressKeyActionType.INSERT_MAIN_LABEL) {
                canReplaceZeroWithPlus = true;
                keyLabel = key.getKeyLabel(false);
            } else {
                if (actionType != LongPressKeyActionType.INSERT_SECOND_LABEL) {
                    return;
                }
                keyLabel = key.getSecondaryLabel(false);
            }
        
            if (!TextUtils.isEmpty(keyLabel)) {
                char digitChar = keyLabel.charAt(0);
                if (Character.isDigit(digitChar)) {
                    int keyCode;
                    // 48 is the character code of '0'. With the main label '0' outside number and
                    // phone fields a plus key is sent; with a main label '5' the key code is
                    // KEYCODE_0 + 5, the Android code for 5. Secondary labels never turn into
                    // plus.
                    if (digitChar == 48 && canReplaceZeroWithPlus && !InputTypes.isNumberField(this.editorInfo) && !InputTypes.isPhoneField(this.editorInfo)) {
                        keyCode = KeyEvent.KEYCODE_PLUS;
                    } else {
                        keyCode = KeyEvent.KEYCODE_0 + (digitChar - 48);
                    }
        
                    // Composing text is committed before the key pair is sent, so the digit lands
                    // after it rather than inside it.
                    this.finishComposing(true);
                    this.sendKeyEventPair(keyCode, 134);
                }
            }
        }
    }

    @Override
    public void onKeyCancel(IKey key) {
        if (this.listener != null) {
            this.listener.onKeyCancel(key);
        }
    }

    /**
     * Null becomes empty text, which ends the composing region in replaceBufferText; the same text
     * then goes to the candidate view. Always returns true.
     */
    protected boolean commitAndApply(CharSequence text, boolean applyText) {
        if (text == null) {
            text = "";
        }
        this.replaceBufferText(text);
        this.showSuggestions(text, applyText);
        return true;
    }

    public void inputText(CharSequence text) {
        this.commitToEditor(text);
    }

    /**
     * Empty text is ignored. In fields the checker flags, text is padded: with a space already
     * before the cursor "x" becomes "x ", otherwise " x ".
     */
    protected void commitToEditor(CharSequence text) {
        if (!DebugAssert.checkEmpty(text)) {
            ComposingConnection connection = this.getInputConnection();
            if (!DebugAssert.checkNull(connection)) {
                if (EditorInfoUtils.isNonSpecialTextField(this.editorInfo) && CorrectionChecker.needsSurroundingSpace(this.ime, text, this.languageProvider, this.getCurrentInputMode())) {
                    connection.beginBatchEdit();
                    if (CorrectionChecker.hasSpaceBefore(this.ime, connection)) {
                        text = text + " ";
                    } else {
                        text = " " + text + " ";
                    }
        
                    connection.commitText(text, 1);
                    connection.endBatchEdit();
                } else {
                    connection.beginBatchEdit();
                    connection.commitText(text, 1);
                    connection.endBatchEdit();
                }
        
                // Subclasses receive the padded text actually committed, not the argument.
                this.onTextCommitted(text);
            }
        }
    }

    protected void onTextCommitted(CharSequence text) {
    }

    protected void replaceBufferText(CharSequence text) {
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            // Spans are cleared along with the characters so no styling from the previous word
            // stays on the new composing text.
            this.textBuffer.clear();
            this.textBuffer.clearSpans();
            this.textBuffer.append(text);
            connection.beginBatchEdit();
            connection.setComposingText(this.textBuffer, 1);
            // Empty composing text also finishes composing, so the editor keeps no empty composing
            // region.
            if (TextUtils.isEmpty(this.textBuffer)) {
                connection.finishComposingText();
            }
        
            connection.endBatchEdit();
        }
    }

    protected void setSuggestions(String[] textArray) {
        if (this.composer != null) {
            this.composer.updateCandidates(textArray);
        }
    }

    protected void showSuggestions(CharSequence text, boolean applyText) {
        if (this.composer != null) {
            this.composer.setComposingText(text, applyText);
        }
    }

    /**
     * Forwards the index to the candidate view's selection callback; does nothing without a view.
     */
    protected void setSuggestionCount(int index) {
        if (this.composer != null) {
            this.composer.onSelectCandidate(index);
        }
    }

    /**
     * The character keyboard takes priority over the current keyboard; null when neither is set.
     */
    protected final InputMode getCurrentInputMode() {
        if (this.characterKeyboard != null) {
            return this.characterKeyboard.getInputMode();
        } else {
            return this.keyboard == null ? null : this.keyboard.getInputMode();
        }
    }

    /**
     * Null when the provider is missing; every caller checks the result and does nothing in that
     * case.
     */
    protected ComposingConnection getInputConnection() {
        return !DebugAssert.checkNull(this.connectionProvider) ? this.connectionProvider.getTextHandler() : null;
    }

    public ShiftStatus getShiftStatus() {
        return this.shiftStatus;
    }

    public void onCandidateSelected(int index) {
    }

    /**
     * Null before changeKeyboard builds a dispatcher or when the current keyboard is a hardware
     * one.
     */
    IKey getKeyAt(int x, int y) {
        return this.touchHandler == null ? null : this.touchHandler.detectKey(x, y);
    }

    public void onComposingChanged(boolean wasReplaced) {
    }

    protected void updateShiftStatus(boolean shiftPressed, boolean longPressed) {
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            ShiftStatus newShiftStatus;
            // Stays SHIFTED when shift was not pressed and the cursor position and previous
            // character match the snapshot taken on entering SHIFTED, so repeated selection events
            // do not undo an automatic capital.
            if (this.shiftStatus == ShiftStatus.SHIFTED && !shiftPressed && this.shiftedCursorPos == connection.getCursorPosition() && this.shiftedCharAt == connection.getCharBeforeCursor()) {
                return;
            }
        
            // Auto-capitalisation decides only for events that are neither a shift press nor a
            // long press, and its result is remembered as the automatic shift.
            if (this.autoCapitalizationEnabled && !shiftPressed && !longPressed) {
                newShiftStatus = ShiftStatusResolver.resolveAutoShift(this.shiftStatus, connection, this.resourceConfig, this.editorInfo);
                this.autoShiftStatus = newShiftStatus;
            } else {
                // Pressing shift while an automatic capital is active returns to NORMAL instead of
                // stepping through the resolver; either way the automatic shift is cleared.
                if (this.autoShiftStatus == ShiftStatus.SHIFTED && !longPressed) {
                    newShiftStatus = ShiftStatus.NORMAL;
                } else {
                    newShiftStatus = ShiftStatusResolver.resolveShift(this.languageProvider, this.shiftStatus, shiftPressed, longPressed);
                }
        
                this.autoShiftStatus = ShiftStatus.NORMAL;
            }
        
            // The layout listener is called only on an actual change, and the cursor snapshot is
            // refreshed on each change into SHIFTED.
            if (newShiftStatus != this.shiftStatus) {
                if (newShiftStatus == ShiftStatus.SHIFTED) {
                    this.shiftedCursorPos = connection.getCursorPosition();
                    this.shiftedCharAt = connection.getCharBeforeCursor();
                }
        
                this.shiftStatus = newShiftStatus;
                if (this.listener != null) {
                    this.listener.updateLayout();
                }
            }
        }
    }

    public void onFinishInput() {
        this.finishComposing(true);
        if (this.touchHandler != null) {
            this.touchHandler.reset();
        }
    }

    /**
     * The old dispatcher is reset and dropped first, so a null keyboard leaves touch input
     * disabled.
     */
    public void changeKeyboard(IKeyboard keyboard) {
        if (this.touchHandler != null) {
            this.touchHandler.reset();
            this.touchHandler = null;
        }
        if (DebugAssert.checkNull(keyboard)) {
            return;
        }
        // Only when both the old and new keyboards have an alternate pair: entering the alternate
        // one saves the shift and drops to NORMAL, leaving it restores the saved shift. For
        // example SHIFTED, then alternate gives NORMAL, then back gives SHIFTED again.
        if (this.keyboard != null && this.keyboard.getAltPairKeyboard() != null && keyboard.getAltPairKeyboard() != null) {
            if (keyboard.isAlted()) {
                this.altShiftStatus = this.shiftStatus;
                this.shiftStatus = ShiftStatus.NORMAL;
            } else {
                this.shiftStatus = this.altShiftStatus;
                this.altShiftStatus = ShiftStatus.NORMAL;
            }
        }
        // The character keyboard is updated before the field is replaced, while this.keyboard
        // still holds the previous keyboard.
        this.updateCharacterKeyboard(keyboard);
        this.keyboard = keyboard;
        switch(keyboard.getInputMode()) {
            // Bluetooth and physical QWERTY modes get no touch dispatcher.
            case BLUETOOTH_QWERTY:
            case PHYSICAL_QWERTY:
                break;
            default:
                SolutionProxy solutionProxy = this.connectionProvider == null ? null : this.connectionProvider.getComposer();
                // Path input is enabled only when the composer proxy exists and reports the
                // PathInput feature on.
                boolean isPathInputOn = solutionProxy != null && solutionProxy.getFeatureStatus(SolutionCapability.PathInput);
                this.touchHandler = new MultiTouchDispatcher(this.ime, this.createKeyDetector(keyboard), this, this.createPathListener(), isPathInputOn);
        }
    }

    /**
     * The default returns null, which is passed to the dispatcher as the path listener.
     */
    protected TouchEventListener createPathListener() {
        return null;
    }

    protected void updateModifierState(StrokeEvent event) {
        // Acts only when the held state changes; the start of a hold cancels every active touch so
        // no keys fire while the modifier is down.
        if (event != null && this.modifierHeld != event.isStartStroke()) {
            this.modifierHeld = event.isStartStroke();
            if (this.modifierHeld && this.touchHandler != null) {
                this.touchHandler.cancelAll();
            }
        }
    }

    /**
     * Clearing suggestions is optional so callers such as setSelection can keep the candidate list
     * when asked to.
     */
    protected void finishComposing(boolean clearSuggestions) {
        if (clearSuggestions) {
            this.showSuggestions((CharSequence) null, false);
        }
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            connection.finishComposingText();
        }
    }

    protected void sendKeyCode(int keyCode) {
        // Passes 6 through sendKeyEventPair to every key sent here; insertLabelDigit passes 134
        // instead.
        this.sendKeyEventPair(keyCode, 6);
    }

    protected void onKeyCodeSent(int keyCode) {
    }

    public void onShowInputView() {
    }

    public void onHideInputView() {
    }

    /**
     * Composition is finished before moving the selection so the composing text stays where it
     * was.
     */
    protected void setSelection(int start, int end, boolean clear) {
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            this.finishComposing(clear);
            connection.setSelection(start, end, false);
        }
    }

    /**
     * Returns true only when it moved the selection itself.
     */
    protected boolean applySelectionUpdate(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd, boolean clear) {
        ComposingConnection connection = this.getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        } else {
            boolean isKorean = (Boolean) Optional.ofNullable(this.languageProvider).map(InputLanguage::getLanguage).map(Language::isKorean).orElse(false);
            // True when the selection end grew by exactly one, for example 3..3 becoming 3..4.
            boolean isSingleCharSelection = oldSelEnd < newSelEnd && Math.abs(oldSelEnd - newSelEnd) == 1;
            // For Korean in auto-correct fields such a one-character extension skips the
            // connection's own handling.
            boolean usesCustomSelection = EditorInfoUtils.isAutoCorrectField(this.editorInfo) && isKorean && isSingleCharSelection;
            // The connection receives the old and new starts before the old and new ends, unlike
            // this method's parameter order.
            boolean compositionsMatch = !usesCustomSelection && !connection.handleSelectionUpdate(oldSelStart, newSelStart, oldSelEnd, newSelEnd);
            boolean stale;
            // Not stale only when both the old and new selections are plain cursors.
            if (oldSelStart == oldSelEnd && newSelStart == newSelEnd) {
                stale = false;
            } else {
                stale = true;
            }
        
            // Moves the selection when the connection did not consume the update, or when the
            // selection is a range and there is no candidate span. For example 3..3 to 5..5 with
            // nothing consumed calls setSelection(5, 5).
            if (!compositionsMatch && (!stale || candidatesStart != candidatesEnd)) {
                return false;
            } else {
                this.setSelection(newSelStart, newSelEnd, clear);
                return true;
            }
        }
    }

    /**
     * The second argument fills the KeyEvent flags position, after meta state 0 and device id -1;
     * the down and up events share a down time and the up carries a fresh event time.
     */
    private void sendKeyEventPair(int keyCode, int metaState) {
        long now = SystemClock.uptimeMillis();
        ComposingConnection connection = this.getInputConnection();
        if (!DebugAssert.checkNull(connection)) {
            connection.sendKeyEvent(new KeyEvent(now, now, 0, keyCode, 0, 0, -1, 0, metaState));
            connection.sendKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), 1, keyCode, 0, 0, -1, 0, metaState));
        }
    }

    /**
     * Touch events are dropped silently while no dispatcher exists.
     */
    public void handleTouchEvent(MotionEvent event) {
        if (this.touchHandler != null) {
            this.touchHandler.onTouchEvent(event);
        }
    }
}
