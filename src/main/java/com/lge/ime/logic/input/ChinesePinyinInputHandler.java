/*
 * Drives Chinese pinyin and stroke input on top of SuggestionInputLogic. It forwards keys to a
 * SolutionProxy engine and reacts to the engine's callbacks. The engine reports composing text
 * through onUpdateComposing and candidate lists through onUpdateCandidates; the handler caches
 * these in composingText and fuzzyCandidates, and commitCandidate later selects from that cached
 * list by index. Space, enter, typed text, selection moves and the start of path input first
 * commit candidate 0 when composing text is pending. isSuggestionKeyboard must run before the
 * rest, because it fetches the engine, starts it and applies its feature flags. While a path
 * gesture runs, pathInputActive blocks key input.
 */
package com.lge.ime.logic.input;

import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.util.MarkerUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.HashMap;
import java.util.Map;

public class ChinesePinyinInputHandler extends SuggestionInputLogic {

    /**
     * Latest composing string reported by the engine; null or empty means no pinyin is pending,
     * and every check uses TextUtils.isEmpty so both count as empty.
     */
    private String composingText;
    /**
     * Candidate list from the last onUpdateCandidates; it is reset to null whenever new composing
     * text arrives, so an index passed to commitCandidate is always checked against candidates for
     * the current composition.
     */
    private String[] fuzzyCandidates;
    /**
     * Set between onPathInputStarted and onPathInputFinished; handleKey and isInputBlocked both
     * consult it.
     */
    private boolean pathInputActive = false;
    /**
     * Text appended to the composition for function code -68; it stays empty when resources are
     * unavailable, and the key is then consumed without effect.
     */
    private String wildcardLabel = "";

    public ChinesePinyinInputHandler(InputMethodService inputService, EditorInfo editorInfo,
            InputControl source, InputLanguage languageProvider) {
        super(inputService, editorInfo, source, languageProvider);
        if (ime != null) {
            Resources resources = ime.getResources();
            if (resources != null) {
                wildcardLabel = resources.getString(R.string.chinese_collision_wildcard);
            }
        }
    }

    /**
     * Ends the engine composition, clears the candidate strip and local state, then asks for
     * next-word prediction; nothing at all happens when there is no engine.
     */
    private void clearPinyinSession() {
        SolutionProxy proxy = engine;
        if (proxy != null) {
            proxy.finishComposing();
            showSuggestions(null, false);
            composingText = "";
            fuzzyCandidates = null;
            engine.predictNextWord(true);
        }
    }

    /**
     * Finishes any composing text in the editor and resets the stroke key mapper and multitap
     * session; without an input connection it returns before resetting them.
     */
    private void clearStrokeState() {
        ComposingConnection conn = getInputConnection();
        if (conn == null) {
            return;
        }
        if (conn.hasComposingText()) {
            conn.finishComposingText();
        }
        keyMapper.reset();
        multitapSession = null;
    }

    /**
     * The preference stores enabled fuzzy pairs as localized display strings, so they are mapped
     * back to capabilities through the same string resources. Listed pairs are only switched on
     * here, unknown strings are ignored, and a missing preference changes nothing.
     */
    private void applyFuzzyPinyinSettings() {
        String[] enabledPairs = Prefs.getStringArray(ime, "stringarray_fuzzy_pinyin", null);
        if (enabledPairs == null) {
            return;
        }
        Resources resources = ime.getResources();
        if (resources == null) {
            return;
        }
        Map<String, SolutionCapability> pairMap = new HashMap<String, SolutionCapability>();
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_c_ch), SolutionCapability.FuzzyPinyin_c_ch);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_s_sh), SolutionCapability.FuzzyPinyin_s_sh);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_z_zh), SolutionCapability.FuzzyPinyin_z_zh);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_n_l), SolutionCapability.FuzzyPinyin_n_l);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_r_l), SolutionCapability.FuzzyPinyin_r_l);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_f_h), SolutionCapability.FuzzyPinyin_f_h);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_h_l), SolutionCapability.FuzzyPinyin_h_l);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_g_k), SolutionCapability.FuzzyPinyin_g_k);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_an_ang), SolutionCapability.FuzzyPinyin_an_ang);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_en_eng), SolutionCapability.FuzzyPinyin_en_eng);
        pairMap.put(resources.getString(R.string.fuzzy_pinyin_in_ing), SolutionCapability.FuzzyPinyin_in_ing);
        for (String pair : enabledPairs) {
            SolutionCapability mapped = pairMap.get(pair);
            if (mapped != null) {
                engine.setFeatureStatus(mapped, true);
            }
        }
    }

    /**
     * True only for a plain character key (function code -1) whose unshifted label is non-empty
     * and all digits, e.g. "7" gives true, while "7a" or an empty label gives false.
     */
    private static boolean isNumericKey(IKey key) {
        if (key != null && key.getFunctionCode() == -1) {
            CharSequence label = key.getKeyLabel(false);
            if (TextUtils.isEmpty(label)) {
                return false;
            }
            return TextUtils.isDigitsOnly(label);
        }
        return false;
    }

    /**
     * Digit text counts as a stroke-mode digit only while the input mode is STROKE; the same
     * digits in pinyin mode return false.
     */
    private boolean isDigitsInStrokeMode(CharSequence seq) {
        return !TextUtils.isEmpty(seq) && TextUtils.isDigitsOnly(seq)
                && inputMode == InputMode.STROKE;
    }

    @Override
    protected CandidateView.CandidateLayout getSuggestionLayout() {
        return CandidateView.CandidateLayout.ChineseMultipleItem;
    }

    /**
     * Stroke composition is ended first, then the first candidate is committed and function code
     * -10 is sent to the engine, and only then does the base editor action run, so the editor
     * receives the committed text before the action.
     */
    @Override
    protected void performEditorAction() {
        if (keyMapper.isActive()) {
            clearStrokeState();
        }
        if (!TextUtils.isEmpty(composingText)) {
            commitCandidate(0, false, false);
            SolutionProxy proxy = engine;
            if (proxy != null) {
                proxy.processFunctionCode(-10);
            }
        }
        super.performEditorAction();
    }

    /**
     * With pinyin pending, space commits the first candidate instead of inserting a space.
     * Otherwise auto punctuation is tried; if it applies, next-word prediction is requested, and
     * if not, a literal space is committed in its own batch edit.
     */
    @Override
    protected void insertSpaceKey() {
        if (keyMapper.isActive()) {
            clearStrokeState();
        }
        if (!TextUtils.isEmpty(composingText)) {
            commitCandidate(0, false, false);
        } else {
            ComposingConnection conn = getInputConnection();
            if (conn == null) {
                return;
            }
            if (!tryAutoPunctuation()) {
                conn.beginBatchEdit();
                conn.commitText(" ", 1);
                conn.endBatchEdit();
            } else {
                SolutionProxy proxy = engine;
                if (proxy != null) {
                    proxy.predictNextWord(true);
                }
            }
        }
    }

    @Override
    protected boolean isInputBlocked() {
        return pathInputActive;
    }

    /**
     * Keys are ignored during path input. Pending pinyin is committed only when the editor also
     * shows composing text; special function codes are consumed next, and digit keys go through
     * inputText instead of the base key handling.
     */
    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(key) || pathInputActive) {
            return;
        }
        ComposingConnection conn = getInputConnection();
        if (DebugAssert.checkNull(conn)) {
            return;
        }
        boolean isComposing = conn.hasComposingText();
        if (isComposing && !TextUtils.isEmpty(composingText)) {
            commitCandidate(0, false, false);
        }
        if (handleSpecialFunctionCode(key.getFunctionCode())) {
            return;
        }
        // A digit typed during an active stroke composition first ends that composition, so the
        // digit is not merged into it.
        if (isNumericKey(key)) {
            if (keyMapper.isActive() && isComposing) {
                clearStrokeState();
            }
            inputText(key.getKeyLabel(false));
        } else {
            super.handleKey(key);
        }
    }

    /**
     * Moving the cursor while pinyin is composing ends the composition and clears candidates
     * before the selection is applied.
     */
    @Override
    protected void setSelection(int start, int end, boolean scroll) {
        ComposingConnection conn = getInputConnection();
        if (DebugAssert.checkNull(conn)) {
            return;
        }
        if (conn.hasComposingText() && !TextUtils.isEmpty(composingText)) {
            finishComposing(scroll);
            onUpdateCandidates(SuggestionType.NORMAL, null);
        }
        conn.setSelection(start, end, false);
    }

    /**
     * Any pending pinyin candidate is committed before a multitap cycle begins.
     */
    @Override
    protected void startMultitap() {
        commitCandidate(0, false, false);
    }

    @Override
    public void onTouch(int touchX, TouchType touchType, int action, int mode, long eventTime,
            IKey key) {
        // Touch events on numeric keys are dropped here, so the base touch handling never sees
        // them.
        if (isNumericKey(key)) {
        } else {
            super.onTouch(touchX, touchType, action, mode, eventTime, key);
        }
    }

    /**
     * Returns false when the event is null or no hardware keyboard is attached. Delete, space and
     * enter are routed into the same paths as the soft keys and reported as consumed.
     */
    @Override
    public boolean handleHardwareKey(int keyCode, KeyEvent event) {
        if (DebugAssert.checkNull(event)) {
            return false;
        }
        if (getHardwareKeyboard() == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                handleBackspace(false);
                return true;
            case KeyEvent.KEYCODE_SPACE:
                insertSpaceKey();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                performEditorAction();
                return true;
            default:
                return super.handleHardwareKey(keyCode, event);
        }
    }

    /**
     * Composing text shown in the editor is replaced with empty text and finished, rather than
     * shortened by one character. A DEL key event is sent only when neither the editor nor this
     * handler has a composition; the base backspace then runs in every case where a connection
     * exists.
     */
    @Override
    protected void handleBackspace(boolean repeat) {
        ComposingConnection conn = getInputConnection();
        if (DebugAssert.checkNull(conn)) {
            return;
        }
        conn.beginBatchEdit();
        if (conn.hasComposingText()) {
            conn.setComposingText("", 1);
            conn.finishComposingText();
        } else if (TextUtils.isEmpty(composingText)) {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        conn.endBatchEdit();
        super.handleBackspace(repeat);
    }

    /**
     * A tap on a candidate ends stroke composition and commits that candidate as a user action,
     * which is allowed even when no pinyin is composing.
     */
    @Override
    public void onCandidateSelected(int index) {
        if (keyMapper.isActive()) {
            clearStrokeState();
        }
        commitCandidate(index, true, false);
    }

    /**
     * Non-user commits are skipped when nothing is composing, and any commit fails when no
     * candidate list is cached. For example, with 3 candidates an index of 3 is reported and
     * ignored. composingText is cleared before the engine is told about the selection, so
     * composing text that the engine reports during that call is kept. forceCommit is passed
     * straight on to predictNextWord.
     */
    private void commitCandidate(int index, boolean onUserAction, boolean forceCommit) {
        if (!onUserAction && TextUtils.isEmpty(composingText)) {
            return;
        }
        if (DebugAssert.checkNull(fuzzyCandidates)) {
            return;
        }
        if (index < 0 || index >= fuzzyCandidates.length) {
            DebugAssert.reportIllegalArgument();
            return;
        }
        composingText = "";
        SolutionProxy proxy = engine;
        if (proxy != null) {
            proxy.suggestionSelected(index, onUserAction);
        }
        proxy = engine;
        if (proxy != null) {
            proxy.predictNextWord(forceCommit);
        }
    }

    /**
     * Text from the engine is shown as suggestions rather than written to the editor; the result
     * is always true.
     */
    @Override
    protected boolean commitAndApply(CharSequence text, boolean applySelection) {
        showSuggestions(text, applySelection);
        return true;
    }

    /**
     * Fetches the composer on each call and sets NameInput from the editor's input type before
     * checking whether the engine accepts this keyboard. When the engine rejects it, the method
     * returns false without starting the engine. Otherwise the engine starts, all feature flags
     * are set, and applyFeatureSettings runs last so that it sees every flag.
     */
    @Override
    protected boolean isSuggestionKeyboard(IKeyboard keyboard) {
        if (DebugAssert.checkNull(keyboard)) {
            return false;
        }
        engine = connectionProvider.getComposer();
        Language language = languageProvider.getLanguage();
        if (editorInfo != null) {
            // 4080 is the text variation mask (0xFF0), and 96 (0x60) is the person-name variation.
            int variation = editorInfo.inputType & 4080;
            boolean isNameInput = variation == 96;
            engine.setFeatureStatus(SolutionCapability.NameInput, isNameInput);
        }
        if (!engine.checkSolutionUpdate(keyboard)) {
            return false;
        }
        engine.start(language, keyboard, null, this);
        engine.setFeatureStatus(SolutionCapability.PathInput, canUsePathInput(keyboard));
        boolean emojiEnabled = isEmoticonEnabled();
        engine.setFeatureStatus(SolutionCapability.EmojiSuggestion, emojiEnabled);
        boolean bilingual = Prefs.getBooleanResource(ime, "boolean_chinese_bilingual_enabled",
                R.bool.pref_defval_chinese_bilingual_enabled);
        engine.setFeatureStatus(SolutionCapability.ChineseBilingual, bilingual);
        applyFuzzyPinyinSettings();
        engine.setFeatureStatus(SolutionCapability.Candidate, true);
        engine.applyFeatureSettings();
        return true;
    }

    @Override
    protected boolean isSpaceAfterCommit() {
        return false;
    }

    /**
     * For path input, the first candidate is written into the buffer at once. The list is then
     * shown and cached, and null or empty input clears both.
     */
    @Override
    public void onUpdateCandidates(SuggestionType suggestionType, String[] candidates) {
        if (suggestionType == SuggestionType.PATH_INPUT) {
            if (candidates != null && candidates.length > 0) {
                replaceBufferText(candidates[0]);
            }
        }
        setSuggestions(candidates);
        fuzzyCandidates = candidates;
    }

    @Override
    public void onUpdateCommit(String text) {
        // No-op for Chinese keyboard
    }

    /**
     * The new composing text is shown, and its candidates go to the composer. fuzzyCandidates is
     * reset, so a commitCandidate before the next onUpdateCandidates fails its null check and
     * commits nothing.
     */
    @Override
    public void onUpdateComposing(String text, boolean composingWord, String[] candidates) {
        commitAndApply(text, composingWord);
        if (!DebugAssert.checkNull(composer)) {
            composer.setCandidates(candidates);
        }
        fuzzyCandidates = null;
        composingText = text;
    }

    /**
     * Pending pinyin is written into the buffer before the base completion runs, and the local
     * copy is cleared afterwards.
     */
    @Override
    public void onRequestCompleteComposing() {
        if (!TextUtils.isEmpty(composingText)) {
            replaceBufferText(composingText);
        }
        super.onRequestCompleteComposing();
        composingText = "";
    }

    @Override
    public void onRequestReselection() {
    }

    /**
     * Each of three cases settles the pending input before the text itself is committed.
     * Stroke-mode digits end the pinyin session without committing a candidate. A pending
     * composition whose first candidate carries a marker commits that candidate with the marker
     * stripped. Any other case commits candidate 0 with forceCommit set, which does nothing when
     * no pinyin is composing.
     */
    @Override
    public void inputText(CharSequence text) {
        if (DebugAssert.checkEmpty(text)) {
            return;
        }
        if (isDigitsInStrokeMode(text)) {
            clearPinyinSession();
        } else if (!TextUtils.isEmpty(composingText)) {
            if (fuzzyCandidates != null && fuzzyCandidates.length > 0 && MarkerUtil
                    .hasMarker(fuzzyCandidates[0]) && !DebugAssert.checkNull(engine)) {
                String commitWord = MarkerUtil.stripMarker(fuzzyCandidates[0]);
                commitToEditor(commitWord);
                clearPinyinSession();
            } else {
                commitCandidate(0, false, true);
            }
        } else {
            commitCandidate(0, false, true);
        }
        commitToEditor(text);
    }

    /**
     * Handles special codes only when both the service and the engine exist. -68 appends the
     * wildcard label, and -67 to -63 and -61 go to the engine; any other code, including -62,
     * returns false and continues through normal key handling.
     */
    private boolean handleSpecialFunctionCode(int code) {
        if (ime != null && engine != null) {
            switch (code) {
                case -68:
                    if (!TextUtils.isEmpty(wildcardLabel)) {
                        engine.appendToComposingText(wildcardLabel);
                    }
                    return true;
                case -67:
                case -66:
                case -65:
                case -64:
                case -63:
                case -61:
                    SolutionProxy proxy = engine;
                    proxy.processFunctionCode(code);
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Commits pending pinyin, blocks key input and hides candidates until the gesture finishes.
     */
    @Override
    public void onPathInputStarted() {
        commitCandidate(0, false, false);
        pathInputActive = true;
        InputEventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.hideCandidates();
        }
    }

    @Override
    public void onPathInputFinished() {
        pathInputActive = false;
        InputEventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.showCandidates();
        }
    }

    /**
     * Text is written by replacing the buffer text, not committed directly.
     */
    @Override
    public void commitText(CharSequence text) {
        replaceBufferText(text);
    }

    /**
     * After the base finishes composing, the candidate strip and both cached values are cleared.
     */
    @Override
    protected void finishComposing(boolean updateUi) {
        super.finishComposing(updateUi);
        setSuggestions((String[]) null);
        composingText = "";
        fuzzyCandidates = null;
    }

    /**
     * Always true, so the base logic treats this handler as composing a word at all times.
     */
    @Override
    protected boolean isComposingWord() {
        return true;
    }

    @Override
    protected void finishTrace() {
    }

    /**
     * Public entry for other components to end stroke input; it has the same effects as
     * clearStrokeState.
     */
    public void stopStrokeInput() {
        clearStrokeState();
    }
}
