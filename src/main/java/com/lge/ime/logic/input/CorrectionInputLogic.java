/*
 * Routes typed text either straight to the editor or into the engine's composing word, and reacts
 * to the engine's candidate, composing and commit callbacks so that auto-correction, next-word
 * prediction and word reselection work on top of SuggestionInputLogic. A KeyStateMachine, with
 * this object as its callback, tracks the typing phase; most entry points branch on its numeric
 * state or push it forward before or after their editor work. commitOrDiscardCorrection is the
 * shared step that ends a composing word, committing the first stored suggestion as a correction
 * or keeping the typed text. Reselection reads the word around the cursor with
 * getTrailingWordChars and getLeadingWordChars, marks it with commitWordAt and remembers the range
 * in lastSuggestionStart, lastSuggestionEnd and lastSequence.
 */
package com.lge.ime.logic.input;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.logic.input.text.CharMappingUtil;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.logic.input.text.CorrectionChecker;
import com.lge.ime.logic.input.text.DoubleTapHelper;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.AutoCorrectionSettings;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Correction input logic
 *
 */
public class CorrectionInputLogic extends SuggestionInputLogic implements
        KeyStateMachine.StateCallback {

    /**
     * True for Korean, Thai and Khmer; it turns off the automatic space added in onReleased, the
     * space before a repeated digit in inputText and the space removal in onCandidateSelected.
     */
    private final boolean noSpaceScript;
    /**
     * Without an input service these symbol sets stay null, which makes isBlockedSequence report
     * every sequence as blocked; reselectionSymbols gets an empty string instead so
     * isReselectionSymbol can loop over it without a null check.
     */
    private final String fileNameReservedSymbols;
    private final String wordSeparators;
    private final String reselectionSymbols;
    private final String emailSymbol;
    private final KeyStateMachine stateMachine;
    /**
     * Last candidate array from onUpdateCandidates; index 0 is what commitOrDiscardCorrection
     * commits as the correction, and onCandidateSelected indexes it by position. It is cleared on
     * multitap, after each composing update and when next-word suggestions are skipped, so a stale
     * list is not reused.
     */
    private String[] suggestions;
    /**
     * Computed in isSuggestionKeyboard; it gates isComposing, isHeld and onRequestReselection
     * (through isSpaceAfterCommit).
     */
    private boolean fullKeyboardEnabled = false;
    private boolean nextWordPredictionEnabled;
    private boolean autoCorrectEnabled;
    /**
     * Range and text of the last word the engine accepted for reselection; -1, -1 and null mean
     * none. isComposing compares against them to skip a repeated engine call, and
     * onCandidateSelected replaces this range while the machine is in state 7.
     */
    private int lastSuggestionStart = -1;
    private int lastSuggestionEnd = -1;
    private String lastSequence;
    private final Pattern preventingSuggestionPattern;
    /**
     * Scratch builder shared by isBlockedSequence and isComposing; each use resets it with
     * setLength(0) first, so its contents never carry between calls.
     */
    private final StringBuilder composingBuffer = new StringBuilder();
    /**
     * Read from the engine after start in isSuggestionKeyboard; callers cap it at 20 characters
     * before using it as a reselection window.
     */
    private int maxSequenceLength;

    /**
     * Constructor
     *
     * @param inputService An input service.
     * @param info An editor information.
     * @param inputControl An input control.
     * @param language An input language.
     */
    public CorrectionInputLogic(InputMethodService inputService, EditorInfo info,
            InputControl inputControl, InputLanguage language) {
        super(inputService, info, inputControl, language);
        // The state machine calls back into this object (canHold, currentCode, onHoldBegin and
        // others), so it is created before any other field depends on it.
        stateMachine = new KeyStateMachine(this);
        // Defaults to an empty regex so the pattern below is compiled on both branches and
        // shouldSkipSuggestions never meets a null pattern.
        String filterRegex = "";
        if (inputService == null) {
            fileNameReservedSymbols = null;
            wordSeparators = null;
            reselectionSymbols = "";
            emailSymbol = null;
        } else {
            fileNameReservedSymbols = inputService.getString(R.string.filename_reserved_symbols);
            wordSeparators = inputService.getString(R.string.word_separators);
            reselectionSymbols = inputService.getString(R.string.reselection_symbols);
            filterRegex = inputService
                    .getString(R.string.preventing_suggestion_symbol_regex);
            emailSymbol = inputService.getString(R.string.preventing_suggestion_email_symbol);
        }
        preventingSuggestionPattern = Pattern.compile(filterRegex);
        // Computed once from the language passed in; switching languages needs a new instance for
        // this flag to change.
        noSpaceScript = language == InputLanguage.Korean || language == InputLanguage.Thai
                || language == InputLanguage.Khmer;
    }

    /**
     * Auto-correction is active only when settings and engine exist, the keyboard allows it and
     * the configured level is non-zero; if all hold, the final answer comes from the engine's
     * reply to function code -92, otherwise the engine is not queried.
     */
    private boolean isAutoCorrectionActive() {
        AutoCorrectionSettings settings = AutoCorrectionSettings.getInstance(ime);
        final boolean isActive;
        if (settings != null && engine != null && autoCorrectEnabled
                && settings.getAutoCorrectionLevel(languageProvider) != 0) {
            isActive = engine.processFunctionCode(-92);
        } else {
            isActive = false;
        }
        return isActive;
    }

    /**
     * Uses Double.parseDouble, so "12", "3.5" and "1e3" count as numeric while "abc" or a null
     * string (the exception is caught) do not; numeric words are kept out of reselection.
     */
    private boolean isNumeric(String str) {
        boolean ret;
        try {
            Double.parseDouble(str);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * RTT keyboards follow the resource default for RTT auto-correct; every other keyboard, or any
     * keyboard when ime is null, returns true.
     */
    private boolean shouldAutoCorrectForKeyboard(IKeyboard keyboard) {
        if (keyboard != null && keyboard.isRttKeyboard()) {
            if (ime != null) {
                return ime.getResources().getBoolean(R.bool.pref_defval_rtt_auto_correct);
            }
        }
        return true;
    }

    /**
     * Decides whether text must bypass the composing word. Missing symbol sets or an empty
     * sequence block it outright; a sequence equal to a mini-keyboard domain is allowed; otherwise
     * it is blocked when any character is a word separator or a reserved filename symbol, when in
     * an email field the email symbol string contains it, or when CorrectionChecker says
     * correction is required.
     */
    private boolean isBlockedSequence(CharSequence sequence) {
        final boolean blocked;
        if (DebugAssert.checkEmpty(fileNameReservedSymbols) || DebugAssert.checkEmpty(sequence)
                || DebugAssert.checkEmpty(wordSeparators)) {
            blocked = true;
        } else {
            final String[] minikeyboardDomains =
                    PersonalizeUtil.getMiniKeyboardDomains(ime);
            if (minikeyboardDomains != null && minikeyboardDomains.length > 0) {
                // List.contains compares with equals, so a domain string matches only when the
                // sequence is itself a String with the same characters.
                List allowingSequences = Arrays.asList(minikeyboardDomains);
                if (allowingSequences != null && allowingSequences.contains(sequence)) {
                    return false;
                }
            }
            final int length = sequence.length();
            boolean isIncludingSpecialCharacters = false;
            for (int i = 0; i < length; i++) {
                // Each character is wrapped in the one-character buffer because String.contains
                // takes a CharSequence; the buffer is reset on every pass.
                composingBuffer.setLength(0);
                composingBuffer.append(sequence.charAt(i));
                if (wordSeparators.contains(composingBuffer)
                        || fileNameReservedSymbols.contains(composingBuffer)) {
                    isIncludingSpecialCharacters = true;
                    break;
                }
            }
            boolean irregularSequence =
                    isIncludingSpecialCharacters || (EditorInfoUtils.isEmailField(editorInfo)
                            && emailSymbol != null
                            && emailSymbol.contains(sequence));
            blocked = irregularSequence || CorrectionChecker.isCorrectionRequired(ime, sequence,
                            languageProvider, getCurrentInputMode());
        }
        return blocked;
    }

    @Override
    protected void performEditorAction() {
        // The correction is settled with code -10 before super performs the editor action, so the
        // action sees the final word; the machine is aborted only afterwards.
        stateMachine.resume();
        keyMapper.reset();
        commitOrDiscardCorrection(-10);
        super.performEditorAction();
        stateMachine.abort();
        updateShiftStatus(false, false);
    }

    @Override
    protected void insertSpaceKey() {
        stateMachine.resume();
        keyMapper.reset();
        boolean handledInSuggestion = false;
        // In these keypad modes a space pressed while text is composing only ends the word: the
        // correction runs with -1 (no code sent) and no space is inserted. Otherwise -4 is sent
        // and super inserts the space, and -4 also makes finishComposingWith receive false through
        // isNotUndoCode.
        final boolean isScriptNotMovedSuggestionMode = inputMode == InputMode.CHUNJIIN
                || inputMode == InputMode.CHUNJIIN_SS || inputMode == InputMode.HANGUL_SKY2;
        if (isScriptNotMovedSuggestionMode) {
            final ComposingConnection connection = getInputConnection();
            if (!DebugAssert.checkNull(connection)) {
                handledInSuggestion = connection.hasComposingText();
            }
        }
        commitOrDiscardCorrection(handledInSuggestion ? -1 : -4);
        if (!handledInSuggestion) {
            super.insertSpaceKey();
        }
        stateMachine.finish();
        updateShiftStatus(false, false);
    }

    @Override
    protected boolean isInputBlocked() {
        // All input is refused while the state machine reports state 2.
        return stateMachine.getState() == 2;
    }

    @Override
    protected boolean shouldDelayCommit() {
        // Reads the last selection update. A commit is delayed when the selection collapsed to a
        // point that moved back and sits exactly at the machine's stored code: for old end 10, new
        // selection 9..9 and stored code 9, the code is cleared, onCommit learns whether a
        // candidate range exists, and true is returned.
        final int oldSelStart = lastTouch.oldSelStart;
        final int oldSelEnd = lastTouch.oldSelEnd;
        final int newSelStart = lastTouch.newSelStart;
        final int newSelEnd = lastTouch.newSelEnd;
        final int candidatesStart = lastTouch.candidatesStart;
        final int candidatesEnd = lastTouch.candidatesEnd;
        // Any move of the selection start refreshes the shift state, independent of the delay
        // decision.
        if (oldSelStart != newSelStart) {
            updateShiftStatus(false, false);
        }
        if (newSelStart == newSelEnd && newSelEnd < oldSelEnd
                && stateMachine.getCode() == newSelEnd) {
            stateMachine.clearCode();
            stateMachine.onCommit(candidatesStart != candidatesEnd);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isSpaceAfterCommit() {
        // A space follows commits only with the full-keyboard, non-auto-correct-field setup
        // computed in isSuggestionKeyboard.
        return fullKeyboardEnabled;
    }

    @Override
    protected void onInputNotProcessed() {
        final int oldSelStart = lastTouch.oldSelStart;
        final int oldSelEnd = lastTouch.oldSelEnd;
        final int newSelStart = lastTouch.newSelStart;
        final int newSelEnd = lastTouch.newSelEnd;
        // The remembered reselection range is forgotten only when both selection ends moved; a
        // change of one end keeps it.
        if (oldSelStart != newSelStart && oldSelEnd != newSelEnd) {
            lastSuggestionStart = -1;
            lastSuggestionEnd = -1;
            lastSequence = null;
        }
    }

    @Override
    protected void finishTrace() {
        // After super and prepare, the reselection memory is cleared and suggestions hidden unless
        // the machine is holding (state 7) with the cursor anywhere but 0..0; a cursor at 0..0
        // always clears.
        super.finishTrace();
        stateMachine.prepare();
        final boolean isSelectedCursor = lastTouch.newSelStart == 0 && lastTouch.newSelEnd == 0;
        final boolean isHoldingState = stateMachine.getState() == 7;
        if (isSelectedCursor || !isHoldingState) {
            lastSuggestionStart = -1;
            lastSuggestionEnd = -1;
            lastSequence = null;
            showSuggestions(null, false);
        }
    }

    @Override
    protected void startMultitap() {
        // Stored suggestions are dropped before composing ends so a later
        // commitOrDiscardCorrection cannot commit a stale correction; the engine then gets
        // function code -17 only when next-word prediction is on.
        suggestions = null;
        finishComposing(true);
        if (nextWordPredictionEnabled && engine != null) {
            engine.processFunctionCode(-17);
        }
    }

    @Override
    protected boolean isComposingWord() {
        final ComposingConnection connection = getInputConnection();
        return !DebugAssert.checkNull(connection) && connection.hasComposingText();
    }

    @Override
    protected void handleBackspace(boolean repeat) {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        // At the very start of the text with nothing selected, suggestions are hidden and super
        // deletes, but the machine is not put into waiting; in every other case super deletes
        // first and then enterWaiting gets the repeat flag.
        final int selectionLength = connection.getSelectionLength();
        if (selectionLength == 0 && connection.getCursorPosition() == 0) {
            showSuggestions(null, false);
            super.handleBackspace(repeat);
            return;
        }
        super.handleBackspace(repeat);
        stateMachine.enterWaiting(repeat);
    }

    @Override
    public void onComposingChanged(boolean unused) {
        // The argument is ignored. In these Korean keypad modes a composing change seen in state 1
        // ends the current word without a function code and releases the machine.
        if (inputMode == InputMode.CHUNJIIN || inputMode == InputMode.CHUNJIIN_SS
                || inputMode == InputMode.HANGUL_SKY2 || inputMode == InputMode.NARATGUL) {
            if (stateMachine.getState() == 1) {
                commitOrDiscardCorrection(-1);
                stateMachine.release();
            }
        }
    }

    @Override
    protected boolean isSuggestionKeyboard(IKeyboard newKeyboard) {
        // Computed before any early return, so this flag is refreshed even when the method then
        // reports false.
        fullKeyboardEnabled = composer != null && inputMode != null
                && inputMode.isFullKeyboard() && !EditorInfoUtils.isAutoCorrectField(editorInfo);
        if (DebugAssert.checkNull(newKeyboard) || ime == null) {
            return false;
        }
        // The engine reference is replaced with the connection provider's composer on every
        // keyboard change.
        engine = connectionProvider.getComposer();

        final Language language = languageProvider.getLanguage();
        List<IKeyboard> keyboardCandidates = null;
        if (!DebugAssert.checkNull(connectionProvider)) {
            KeyboardProvider keyboardProvider = connectionProvider.getKeyboardProvider();
            if (!DebugAssert.checkNull(keyboardProvider)) {
                keyboardCandidates = keyboardProvider.createNextKeyboards(
                        newKeyboard, editorInfo,
                        MultilingualSettings.getOtherLanguages(ime, language));
            }
        }
        // When checkSolutionUpdate returns false the method returns false at once, leaving the
        // engine unstarted and none of the features below configured.
        final boolean isSolutionChanged = !engine.checkSolutionUpdate(newKeyboard);
        if (isSolutionChanged) {
            return false;
        }
        // CoverMount is reported as on whenever the display's cover state is not 1.
        final boolean isCoverOpened = DisplayInfo.getInstance(
                (Context) ime).getCoverState() != 1;
        engine.setFeatureStatus(SolutionCapability.CoverMount, isCoverOpened);
        engine.start(language, newKeyboard, keyboardCandidates, this);
        // The maximum word length is read after start, since later reselection windows depend on
        // it.
        maxSequenceLength = engine.getMaxComposingWordLength();
        autoCorrectEnabled = shouldAutoCorrectForKeyboard(newKeyboard);
        engine.setFeatureStatus(SolutionCapability.PathInput, canUsePathInput(newKeyboard));
        AutoCorrectionSettings settings =
                AutoCorrectionSettings.getInstance(ime);
        // The engine's auto-correction level is forced to 0 in secure fields or when the keyboard
        // disallows auto-correction; otherwise the user's level is passed on.
        if (engine.hasFeature(SolutionCapability.AutoCorrection) && !DebugAssert.checkNull(settings)) {
            final boolean isSecureField = EditorInfoUtils.isSecureField(editorInfo);
            final boolean isEnabled = !isSecureField && autoCorrectEnabled;
            final int autoCorrectionLevel = isEnabled ?
                    settings.getAutoCorrectionLevel(languageProvider)
                    : 0;
            engine.setFeatureValue(SolutionCapability.AutoCorrection, autoCorrectionLevel);
        }
        Resources resources = ime.getResources();
        if (resources != null) {
            int spellCorrectionMode =
                    resources.getInteger(R.integer.pref_defval_spell_correction_mode);
            engine.setFeatureValue(SolutionCapability.SpellCorrectionMode, spellCorrectionMode);
        }
        final boolean emoticonEnabled = isEmoticonEnabled();
        engine.setFeatureStatus(SolutionCapability.EmojiSuggestion, emoticonEnabled);

        // The double-tap timer is sent only for Korean when double tap is enabled for the
        // keyboard's input mode.
        if (languageProvider == InputLanguage.Korean && DoubleTapHelper.isEnabledFor(
                ime, newKeyboard.getInputMode())) {
            engine.setFeatureValue(SolutionCapability.KoreanDoubleTapTimer, DoubleTapHelper.getTimeout(
                    ime));
        }

        // The candidate area needs the preference and a non-private field, and next-word
        // prediction additionally needs the candidate area; applyFeatureSettings comes last so
        // every value above is set before it is applied.
        final boolean candidateAreaEnabled =
                Prefs.getBooleanResource(ime, "boolean_use_candidate_area",
                                R.bool.pref_defval_use_candidate_area)
                        && !EditorInfoUtils.isPrivateField(editorInfo);
        engine.setFeatureStatus(SolutionCapability.Candidate, candidateAreaEnabled);
        nextWordPredictionEnabled = candidateAreaEnabled && Prefs.getBooleanResource(
                ime, "boolean_next_word_prediction", R.bool.pref_defval_next_word_prediction);
        engine.setFeatureStatus(SolutionCapability.NextWordPrediction, nextWordPredictionEnabled);
        engine.applyFeatureSettings();
        return true;
    }

    @Override
    protected void commitKey(IKey target) {
        // The machine sees the key before super commits it.
        stateMachine.onKey(false);
        super.commitKey(target);
    }

    @Override
    public boolean isComposing() {
        // Tries to reselect the word around a collapsed cursor. The window is
        // min(maxSequenceLength, 20) and one extra character is requested on each side so an
        // over-long word is detected; note the variable named leading holds the text before the
        // cursor. Example, with space not a reselection symbol: "hello wor|ld" gives "wor" + "ld"
        // = "world", cursor 9, range 6..11.
        if (!fullKeyboardEnabled || lastTouch.newSelStart != lastTouch.newSelEnd) {
            return false;
        }
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        }
        final int maxLength = maxSequenceLength > 0 ? Math.min(maxSequenceLength, 20) : 0;
        if (maxLength <= 0) {
            return false;
        }
        final int requestSize = maxLength + 1;
        final CharSequence leadingWordCharSequence = getTrailingWordChars(requestSize);
        final CharSequence trailingWordCharSequence = getLeadingWordChars(requestSize);
        composingBuffer.setLength(0);
        if (!TextUtils.isEmpty(leadingWordCharSequence)) {
            composingBuffer.append(leadingWordCharSequence);
        }
        if (!TextUtils.isEmpty(trailingWordCharSequence)) {
            composingBuffer.append(trailingWordCharSequence);
        }
        // Empty words, words longer than the window and numeric words are rejected before the
        // engine is asked.
        final int codeInputted = composingBuffer.length();
        if (codeInputted <= 0) {
            return false;
        }
        if (maxLength < codeInputted) {
            return false;
        }
        String sequence = composingBuffer.toString();
        if (isNumeric(sequence)) {
            return false;
        }
        final int cursorIndex = connection.getCursorPosition();
        final int selectionStart = TextUtils.isEmpty(leadingWordCharSequence) ? cursorIndex
                : cursorIndex - leadingWordCharSequence.length();
        final int selectionEnd = selectionStart + sequence.length();

        // The same range and text as the last accepted reselection returns true without asking the
        // engine again.
        if (selectionStart == lastSuggestionStart && selectionEnd == lastSuggestionEnd
                && sequence.equals(lastSequence)) {
            return true;
        }

        // Only an engine-accepted reselection is remembered; a refusal leaves the previous memory
        // untouched.
        if (!DebugAssert.checkNull(engine) && engine.reselectOnCursorMove(sequence)) {
            lastSuggestionStart = selectionStart;
            lastSuggestionEnd = selectionEnd;
            lastSequence = sequence;
            return true;
        }
        return false;
    }

    @Override
    public void onSelectDone() {
        showSuggestions(null, false);
    }

    @Override
    public boolean hasPendingSelect() {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        }
        // True only when the two characters before the cursor are both whitespace, so "a  |" is
        // pending and "a |" is not.
        final CharSequence textBeforeCursor = connection.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(textBeforeCursor) || textBeforeCursor.length() < 2) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            if (!Character.isWhitespace(textBeforeCursor.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onReleased() {
        // For space-separated scripts a space is appended when the character before the cursor is
        // not whitespace; at the start of the text nothing is added.
        if (noSpaceScript) {
            return;
        }
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return;
        }
        final CharSequence cs = connection.getTextBeforeCursor(1, 0);
        if (!TextUtils.isEmpty(cs)) {
            final char ch = cs.charAt(cs.length() - 1);
            final boolean isWhitespaceAttached = Character.isWhitespace(ch);
            if (!isWhitespaceAttached) {
                connection.commitText(" ", 1);
            }
        }
    }

    @Override
    public void onCancelled() {
        if (DebugAssert.checkNull(engine)) {
            return;
        }
        engine.cancelReselection();
    }

    @Override
    public void onPathInputFinished() {
        // When path input ends the machine is confirmed before the candidates are shown again.
        stateMachine.confirm();
        if (listener != null) {
            listener.showCandidates();
        }
    }

    @Override
    public void onPathInputStarted() {
        // Starting path input first ends any composing word without a function code, then
        // activates the machine and hides candidates.
        commitOrDiscardCorrection(-1);
        stateMachine.activate();
        if (listener != null) {
            listener.hideCandidates();
        }
    }

    @Override
    public void onRequestReselection() {
        // Runs only with the full-keyboard setup. The word before the cursor must be longer than
        // one character and shorter than the window: with a window of 20, "a" and a 20-character
        // word are skipped while "cat" is reselected.
        if (!isSpaceAfterCommit()) {
            return;
        }
        if (inputMode == null || !inputMode.isFullKeyboard()) {
            return;
        }
        final int maxLength = Math.min(maxSequenceLength, 20);
        final int requestSize = maxLength + 1;
        final CharSequence sequence = getTrailingWordChars(requestSize);
        final int codeInputted = TextUtils.isEmpty(sequence) ? 0 : sequence.length();
        if (codeInputted <= 1 || codeInputted >= maxLength) {
            return;
        }
        // Composing is finished first so commitWordAt can set a fresh composing region over the
        // word.
        finishComposing(true);
        final boolean reselected = commitWordAt(sequence, maxLength);
        if (!reselected) {
            showSuggestions(null, false);
        }
    }

    @Override
    public void onUpdateCandidates(SuggestionType type, String[] candidates) {
        // Next-word lists can be suppressed by shouldSkipSuggestions, which also clears the stored
        // list; a shown next-word list starts the machine's hold.
        if (shouldSkipSuggestions(type)) {
            setSuggestions((String[]) null);
            this.suggestions = null;
            return;
        } else if (type == SuggestionType.NEXT_WORD) {
            stateMachine.beginHold();
        }
        setSuggestions(candidates);
        // The array is stored without a copy and read later by commitOrDiscardCorrection and
        // onCandidateSelected.
        this.suggestions = candidates;
    }

    @Override
    public void onUpdateCommit(String text) {
        onSelectDone();
        commitToEditor(text);
    }

    @Override
    public void onUpdateComposing(String suggestion, boolean committed, String[] candidates) {
        if (!TextUtils.isEmpty(suggestion)) {
            // oldCount is the length of the previous candidate region. In state 1 a pending
            // handler message 1 is cancelled; in state 6 a suggestion of the same length as that
            // region is reported to the machine as a commit.
            final int oldCount = lastTouch.candidatesEnd - lastTouch.candidatesStart;
            if (stateMachine.getState() == 1 && handler.hasMessages(1)) {
                handler.removeMessages(1);
            } else if (stateMachine.getState() == 6 && suggestion.length() == oldCount) {
                stateMachine.onCommit(true);
            }
        }
        // Whatever the state, the suggestion is applied, shift refreshed and the stored list
        // cleared.
        commitAndApply(suggestion, committed);
        updateShiftStatus(false, false);
        suggestions = null;
    }

    @Override
    public boolean isIdle() {
        // A missing texting loader or solution info yields an empty name, which makes this false;
        // so does any name contained in "ATX", for example "AT". Otherwise idle requires a
        // keyboard whose mode is full keyboard or whose language is Korean.
        final String solutionName = Optional.ofNullable(SolutionLoader.getInstance(ime,
                        SolutionType.Texting)).map(SolutionLoader::getSolutionInfo)
                .map(SolutionInfo::getSolutionName).orElse("");
        if (TextUtils.isEmpty(solutionName) || "ATX".contains(solutionName)) {
            return false;
        }
        if (keyboard == null) {
            return false;
        }
        final InputMode inputMode = keyboard.getInputMode();
        final Language language = keyboard.getLanguage();
        return inputMode != null && language != null
                && (inputMode.isFullKeyboard() || language.isKorean());
    }

    @Override
    public int currentCode() {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return -1;
        }
        // The cursor position serves as the callback's code, or -1 without a connection.
        return connection.getCursorPosition();
    }

    /**
     * Marks the word just before the cursor as the composing region and asks the engine to
     * reselect it: cursor 12 with "world" gives region 7..12. Success stores the range in
     * lastTouch; a negative bound or a refusal finishes composing so no region is left behind.
     */
    private boolean commitWordAt(CharSequence sequence, int maxLength) {
        if (maxLength <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(sequence) || maxLength < sequence.length()) {
            return false;
        }
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection) || DebugAssert.checkNull(engine)) {
            return false;
        }
        final int cursorPosition = connection.getCursorPosition();
        final int selStart = cursorPosition - sequence.length();
        final int selEnd = cursorPosition;
        if (selStart < 0 || selEnd < 0) {
            connection.finishComposingText();
            return false;
        }
        connection.setComposingRegion(selStart, selEnd);
        final boolean canReselect = engine.reselectComposingWord(sequence);
        if (canReselect) {
            lastTouch.candidatesStart = selStart;
            lastTouch.candidatesEnd = selEnd;
        } else {
            connection.finishComposingText();
        }
        return canReselect;
    }

    private CharSequence getLeadingWordChars(int maxLength) {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection) || maxLength <= 0) {
            return null;
        }
        // Reads up to maxLength characters after the cursor and returns the leading run of
        // reselection characters, for example "ld" from "ld foo" when space is not a reselection
        // symbol, or null when the first character breaks the run.
        CharSequence cs = connection.getTextAfterCursor(maxLength, 0);
        if (TextUtils.isEmpty(cs)) {
            return null;
        }
        final int len = cs.length();
        int startIdx = 0;
        while (startIdx < len && isReselectionSymbol(cs.charAt(startIdx))) {
            startIdx++;
        }
        if (startIdx == 0) {
            return null;
        }
        return cs.subSequence(0, startIdx);
    }

    @Override
    public void inputText(CharSequence text) {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection) || DebugAssert.checkEmpty(text)
                || DebugAssert.checkNull(stateMachine)) {
            return;
        }
        // For mapped languages only the first character is checked; when it maps to another
        // character the whole text is replaced by that single mapped character.
        if (languageProvider != null && CharMappingUtil.isMappedLanguage(
                languageProvider.getLanguage())) {
            final char ch = text.charAt(0);
            if (CharMappingUtil.isMappableChar(ch)) {
                char originChar = CharMappingUtil.toMappedChar(ch);
                if (ch != originChar) {
                    text = Character.toString(originChar);
                }
            }
        }

        // State 3 is treated as the key being pressed twice.
        final boolean isPressingTwice = stateMachine.getState() == 3;

        // Text goes to the composing path when a word is composing outside state 3, or when it
        // does not start with a digit; a digit typed with nothing composing, or in state 3, is
        // committed directly below.
        if ((connection.hasComposingText() && !isPressingTwice) || !Character.isDigit(text.charAt(0))) {
            // Emoji mode, a non-letter that would start a new word, or a blocked sequence ends the
            // current word and is committed as typed, and the machine sees a committing key.
            if (inputMode == InputMode.EMOJI
                    || ((!connection.hasComposingText()) && !Character.isLetter(text.charAt(0)))
                    || isBlockedSequence(text)) {
                commitOrDiscardCorrection(-1);
                commitToEditor(text);
                stateMachine.onKey(true);
                return;
            }
            // A letter or digit in state 3 first ends the previous word; symbols that join a
            // composing word take the onKeyEvent path. Example: with "hel" composing, "l" is
            // appended to the engine's composing text.
            if (Character.isLetterOrDigit(text.charAt(0))) {
                if (isPressingTwice) {
                    commitOrDiscardCorrection(-1);
                }
                stateMachine.onKey(false);
            } else {
                stateMachine.onKeyEvent(false, false);
            }
            engine.appendToComposingText(text);
        } else {
            commitOrDiscardCorrection(-1);
            // In state 3, spaced scripts get a space before the digit, so "5" is committed as "
            // 5".
            if (isPressingTwice && !noSpaceScript) {
                commitToEditor(" " + text);
            } else {
                commitToEditor(text);
            }
            stateMachine.onKey(true);
        }
    }

    @Override
    public void onCandidateSelected(int position) {
        // A null list returns quietly, while a position outside the list is reported as an illegal
        // argument.
        if (DebugAssert.checkNull(this.suggestions)) {
            return;
        }
        if (position >= 0 && position < this.suggestions.length) {
            final ComposingConnection connection = getInputConnection();
            if (DebugAssert.checkNull(connection)) {
                return;
            }
            // The batch edit makes the region change, optional space removal and commit reach the
            // editor as one edit.
            connection.beginBatchEdit();
            // continueHold runs before the state is read, since it can change it.
            stateMachine.continueHold();
            if (stateMachine.getState() == 7) {
                // While holding, the chosen candidate replaces the last reselected word range.
                connection.setComposingRegion(lastSuggestionStart, lastSuggestionEnd);
            } else if (!noSpaceScript && engine.shouldRemoveSpaceBefore(position)) {
                // When the engine asks, one space character just before the cursor is removed
                // before the candidate is inserted.
                CharSequence textBeforeCursor = connection.getTextBeforeCursor(1, 0);
                if (!TextUtils.isEmpty(textBeforeCursor)
                        && Character.isSpaceChar(textBeforeCursor.charAt(0))) {
                    connection.deleteTextBeforeCursor(1);
                }
            }
            connection.commitText(this.suggestions[position], 1);
            connection.endBatchEdit();
            if (engine != null) {
                // The engine hears of the selection only after the edit is closed, and the machine
                // then starts repeat.
                engine.suggestionSelected(position, true);
            }
            stateMachine.startRepeat();
        } else {
            DebugAssert.reportIllegalArgument();
        }
    }

    @Override
    protected void onKeyCodeSent(int code) {
        if (engine != null) {
            engine.processFunctionCode(code);
        }
    }

    @Override
    public void onHoldBegin() {
        // Without prediction or an engine the list is cleared through onUpdateCandidates with a
        // null next-word list, which still goes through the skip check.
        if (nextWordPredictionEnabled && engine != null) {
            engine.predictNextWord(false);
        } else {
            onUpdateCandidates(SuggestionType.NEXT_WORD, null);
        }
    }

    private boolean shouldSkipSuggestions(SuggestionType type) {
        if (type != SuggestionType.NEXT_WORD) {
            return false;
        }

        // Only next-word lists are ever skipped. A missing connection does not skip; empty text
        // before the cursor does; otherwise the last two characters must match the preventing
        // pattern as a whole.
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        }
        final CharSequence textBeforeCursor = connection.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(textBeforeCursor)) {
            return true;
        }
        return preventingSuggestionPattern.matcher(textBeforeCursor).matches();
    }

    @Override
    public boolean canHold() {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        }

        // True only for a letter or digit followed by whitespace just before the cursor: "a |" can
        // hold, "a  |" and " a|" cannot.
        final CharSequence textBeforeCursor = connection.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(textBeforeCursor) || textBeforeCursor.length() < 2) {
            return false;
        }
        if (Character.isLetterOrDigit(textBeforeCursor.charAt(0))
                && Character.isWhitespace(textBeforeCursor.charAt(1))) {
            return true;
        }
        return false;
    }

    @Override
    protected void finishComposing(boolean withoutEvent) {
        // The key mapper state must be read before super; waiting is cleared only when super
        // turned an active mapper inactive.
        final boolean wasCodeClear = keyMapper.isActive();
        super.finishComposing(withoutEvent);
        if (wasCodeClear && !keyMapper.isActive()) {
            stateMachine.clearWaiting();
        }
    }

    @Override
    protected void handleLongPressAction(LongPressKeyActionType actionType, IKey key, int flag) {
        super.handleLongPressAction(actionType, key, flag);
        if (actionType == LongPressKeyActionType.INSERT_MAIN_LABEL
                || actionType == LongPressKeyActionType.INSERT_SECOND_LABEL) {
            // After inserting a label by long press the machine is reset so the inserted character
            // does not count toward the previous key sequence.
            stateMachine.reset();
        }
    }

    private boolean isReselectionSymbol(char ch) {
        // Letters and digits always belong to a word; other characters only if listed in the
        // reselection symbols resource.
        if (Character.isLetter(ch) || Character.isDigit(ch)) {
            return true;
        }
        final int symbolsLength = reselectionSymbols.length();
        for (int i = 0; i < symbolsLength; i++) {
            if (reselectionSymbols.charAt(i) == ch) {
                return true;
            }
        }
        return false;
    }

    private CharSequence getTrailingWordChars(int maxLength) {
        final ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection) || maxLength <= 0) {
            return null;
        }
        // Reads up to maxLength characters before the cursor and scans back to the first
        // non-reselection character, so "hello wor" gives "wor" and text ending in a
        // non-reselection character gives null.
        final CharSequence cs = connection.getTextBeforeCursor(maxLength, 0);
        if (TextUtils.isEmpty(cs)) {
            return null;
        }
        final int len = cs.length();
        int startIdx = len;
        for (int i = len - 1; i >= 0; i--) {
            if (!isReselectionSymbol(cs.charAt(i))) {
                break;
            }
            startIdx = i;
        }
        if (startIdx == len) {
            return null;
        }
        return cs.subSequence(startIdx, len);
    }

    @Override
    public void commitText(CharSequence text) {
        // The machine sees a plain key before the text is committed.
        stateMachine.onKey(false);
        commitAndApply(text, true);
    }

    @Override
    protected boolean handleSpecialFunctionKey(IKey key) {
        final int functionCode = key == null ? -1 : key.getFunctionCode();
        // -2 is forwarded to the engine; -3 tells the engine the cursor moved arbitrarily, but
        // only with no composing text. Every key is then passed to super.
        switch (functionCode) {
            case -2:
                engine.processFunctionCode(-2);
                break;
            case -3:
                if (engine != null) {
                    final ComposingConnection connection = getInputConnection();
                    if (connection != null && !connection.hasComposingText()) {
                        engine.onCursorMovedArbitrarily();
                    }
                }
        }
        return super.handleSpecialFunctionKey(key);
    }

    @Override
    protected void onTextCommitted(CharSequence text) {
        if (engine != null) {
            engine.noteWordChanged(text);
        }
    }

    /**
     * False only for -4, the code insertSpaceKey passes when it inserts a space itself.
     */
    private boolean isNotUndoCode(int outOfStringCheckCode) {
        return outOfStringCheckCode != -4;
    }

    /**
     * Finishes the composing word, committing the top suggestion when auto correction is active.
     *
     * @param outOfStringCheckCode a function code sent to the engine afterwards, or -1 for none.
     */
    private void commitOrDiscardCorrection(int outOfStringCheckCode) {
        // With composing text and an engine, the first stored suggestion is committed as a
        // correction at candidatesStart when auto-correction is active; otherwise the text is kept
        // as typed. Without composing text, suggestions are hidden unless the code is -4 or -10
        // and the machine is in state 4.
        final ComposingConnection connection = getInputConnection();
        if (!DebugAssert.checkNull(connection) && connection.hasComposingText()
                && !DebugAssert.checkNull(engine)) {
            final String primarySuggestion = suggestions != null && suggestions.length > 0 ?
                    suggestions[0]
                    : null;
            // The suggestion count is zeroed before the editor changes.
            setSuggestionCount(0);
            final boolean isAutoCorrectionActive = isAutoCorrectionActive();
            connection.beginBatchEdit();
            if (!TextUtils.isEmpty(primarySuggestion) && isAutoCorrectionActive) {
                final CorrectionInfo info =
                        new CorrectionInfo(lastTouch.candidatesStart, null, primarySuggestion);
                connection.commitText(primarySuggestion, 1);
                connection.commitCorrection(info);
            } else {
                connection.finishComposingText();
            }
            connection.endBatchEdit();

            // The engine is told suggestion 0 was chosen whenever a primary suggestion existed,
            // even if it was not committed; otherwise it gets -95 and finishComposingWith.
            if (!TextUtils.isEmpty(primarySuggestion)) {
                engine.suggestionSelected(0, false);
            } else {
                engine.processFunctionCode(-95);
                engine.finishComposingWith(isNotUndoCode(outOfStringCheckCode));
            }
            // -1 means no trailing function code.
            if (outOfStringCheckCode != -1) {
                engine.processFunctionCode(outOfStringCheckCode);
            }
        } else if ((outOfStringCheckCode != -4 && outOfStringCheckCode != -10)
                || stateMachine.getState() != 4) {
            // Stops the suggestion view if appropriate.
            showSuggestions(null, false);
        }
    }

    @Override
    public boolean isHeld() {
        // Holding needs the full-keyboard setup and no composing text; the word before the cursor
        // is then reselected through commitWordAt, and numeric words such as "3.14" or an empty
        // word hide suggestions and return false.
        if (!fullKeyboardEnabled) {
            return false;
        }
        final ComposingConnection connection = getInputConnection();
        if (!DebugAssert.checkNull(connection) && connection.hasComposingText()) {
            return false;
        }

        final int maxLength = Math.min(maxSequenceLength, 20);
        final int requestSize = maxLength + 1;
        final CharSequence sequence = getTrailingWordChars(requestSize);
        if (TextUtils.isEmpty(sequence) || isNumeric(sequence.toString())) {
            showSuggestions(null, false);
            return false;
        }
        final boolean commitSelected = commitWordAt(sequence, maxLength);
        if (!commitSelected) {
            showSuggestions(null, false);
        }
        return commitSelected;
    }

    @Override
    protected void handleKey(IKey key) {
        // In state 3 the composing word is ended before the key is handled.
        if (stateMachine.getState() == 3) {
            commitOrDiscardCorrection(-1);
        }
        super.handleKey(key);
    }
}
