// Stand-in for the entry class of the texting solution package com.lge.ime.solution.text (loaded by SolutionLoader from its EntryClassName meta-data).
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.logic.input.hangul.ComposerOutput;
import com.lge.ime.logic.input.hangul.DubeolComposer;
import com.lge.ime.logic.input.hangul.ExtendedHangulComposer;
import com.lge.ime.logic.input.hangul.HangulComposer2;
import com.lge.ime.logic.input.hangul.HangulComposer3;
import com.lge.ime.logic.input.hangul.HangulKeyProcessor;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Texting engine: completes the composing word from its prefix, corrects it by edit distance,
 * predicts the next word from word pairs and recognizes traced words, over the language's
 * installed {@link WordList} (TextDictionaryManager), the user's words and the words it learned.
 * Korean keys are composed into Hangul syllables with the keyboard's own composers. Phone-pad
 * letter keys spell the words whose letters lie on the keys typed.
 */
public class TextSolution extends Solution {
    static final int MAX_WORD_LENGTH = 32;
    /** SKY Hangul's multitap timeout, the keyboard's own. */
    private static final int MULTITAP_TIMEOUT = 2000;
    private static final int MAX_CANDIDATES = 8;
    /** Edit costs are counted in half edits: a left-out doubled letter costs 1, any other edit 2. */
    private static final int MAX_SUGGESTION_COST = 4;
    private static final String PREFS = "text_solution_words";
    private static final String KEY_USER = "user_words";
    private static final String KEY_LEARNED = "learned_words";
    /** Word pairs the user wrote in this process, newest first per word. */
    private static final Map<String, List<String>> history = new HashMap<>();

    private final SharedPreferences prefs;
    private final Set<String> userWords;
    private final Set<String> learnedWords;
    private final StringBuilder composing = new StringBuilder();
    private final StringBuilder path = new StringBuilder();
    private String[] candidates;
    private String lastSelected;
    /** The installed dictionary of the language typed, or null when it has none. */
    private WordList words;
    /** English is typed: LanguageTool's English dictionary also tells which words are known. */
    private boolean english;
    private IKeyboard keyboard;
    private int pathPointer = -1;
    private boolean pathStarted;
    private ChineseInput chinese;
    /** Composes the Hangul syllable at the end of the composing word; null for other keyboards. */
    private HangulComposer2 hangul;
    /** Chunjiin's automaton, writing the syllables it composes to the end of the composing word. */
    private HangulKeyProcessor automaton;
    /** SKY Hangul's composer: a key tapped again within the timeout gives its other jamo. */
    private HangulComposer3 multitap;
    private long lastTap;
    /** Length of those syllables (and a jamo split off them) in the composing word. */
    private int syllable;
    /** The letters of each phone-pad key typed for the composing word. */
    private final List<String> padKeys = new ArrayList<>();

    public TextSolution(Context context, SolutionContext solutionContext, SolutionEventListener listener) {
        super(context, solutionContext, listener);
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        userWords = new LinkedHashSet<>(prefs.getStringSet(KEY_USER, Collections.<String>emptySet()));
        learnedWords = new HashSet<>(prefs.getStringSet(KEY_LEARNED, Collections.<String>emptySet()));
    }

    @Override
    public boolean initialize(Language language, IKeyboard keyboard, List<IKeyboard> keyboardList) {
        words = TextDictionaryManager.words(mContext, language);
        english = language != null && language.getIsoCode().startsWith("en");
        this.keyboard = keyboard;
        reset();
        chinese = ChineseInput.create(language, keyboard, mSolutionEventListener);
        hangul = hangulComposer(language, keyboard);
        InputMode mode = keyboard == null ? null : keyboard.getInputMode();
        automaton = language == Language.Korean && (mode == InputMode.CHUNJIIN || mode == InputMode.CHUNJIIN_SS)
                ? new HangulKeyProcessor(new ComposerOutput() {
                    @Override
                    public void clearComposing() {
                        syllable = 0;
                    }

                    @Override
                    public void updateComposingText(CharSequence text) {
                        setSyllable(text, false);
                    }
                }) : null;
        multitap = language == Language.Korean && mode == InputMode.HANGUL_SKY2 ? new HangulComposer3() : null;
        if (multitap != null) {
            multitap.setListener(new HangulComposer3.ComposingListener() {
                @Override
                public void onComposing(CharSequence text) {
                    setSyllable(text, false);
                }

                @Override
                public void onCommit(CharSequence text) {
                    if (text == null || text.length() == 0) {
                        syllable = 0; // the syllable shown is finished
                    } else {
                        setSyllable(text, true);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void terminate() {
        reset();
        keyboard = null;
    }

    @Override
    public void applyFeatureSettings() {
        // settings are read from the context when they are used, so a second user of this engine
        // (NextWordPredictor) that never applies them still sees the keyboard's values
        reset();
        // a Korean key tapped twice within this many milliseconds gives its double jamo
        int doubleTap = feature(SolutionCapability.KoreanDoubleTapTimer);
        if (hangul != null) {
            hangul.setTimingEnabled(doubleTap > 0);
            hangul.setInterval(doubleTap);
        }
        if (chinese != null) {
            List<String[]> fuzzyPairs = new ArrayList<>();
            for (SolutionCapability capability : SolutionCapability.values()) {
                if (capability.name().startsWith("FuzzyPinyin_") && feature(capability) != 0) {
                    fuzzyPairs.add(capability.name().substring("FuzzyPinyin_".length()).split("_"));
                }
            }
            chinese.applySettings(fuzzyPairs, feature(SolutionCapability.ChineseBilingual) != 0);
        }
    }

    private int feature(SolutionCapability capability) {
        return mSolutionContext == null ? 0 : mSolutionContext.getFeatureValue(capability);
    }

    @Override
    public boolean getFeatureCapability(SolutionCapability capability) {
        switch (capability) {
            case PathInput:
            case AutoCorrection:
            case NextWordPrediction:
            case Candidate:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        CharSequence label = key == null ? null : key.getKeyLabel(shiftStatus != null && shiftStatus.isShifted());
        if (chinese != null) {
            return chinese.processKey(label);
        }
        if (label == null || label.length() == 0) {
            return false;
        }
        // a new word, or SKY Hangul's timeout, starts the next syllable afresh
        if (composing.length() == 0 || multitap != null && SystemClock.uptimeMillis() - lastTap > MULTITAP_TIMEOUT) {
            restartSyllable();
        }
        lastTap = SystemClock.uptimeMillis();
        int code = key.getFunctionCode();
        char jamo = label.charAt(0);
        // Naratgul's stroke and double-consonant keys, coded as the keyboard's composer takes them
        char hangulKey = code == -72 ? '\u0002' : code == -71 ? '\u0001' : jamo;
        // SKY's composer codes: 1001 on in the order of initial consonants, 1020 on in the order of vowels
        int consonant = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ".indexOf(jamo);
        int skyKey = consonant >= 0 ? 1001 + consonant : jamo >= 'ㅏ' && jamo <= 'ㅣ' ? 1020 + jamo - 'ㅏ' : jamo;
        if (hangul != null && composeHangul(hangulKey) || automaton != null && code == -1 && automaton.onKey(jamo)
                || multitap != null && multitap.processKey(skyKey)) {
            showWord();
            return true;
        }
        restartSyllable();
        String[] sequence = key.getMultitapSequence(shiftStatus != null && shiftStatus.isShifted());
        if (sequence != null && sequence.length > 1 && Character.isLetter(sequence[0].charAt(0))) {
            typePadKey(String.join("", sequence));
            return true;
        }
        // other phone-pad keys type the first text of their sequence (the space key is labelled ␣)
        appendToComposingText(sequence != null && sequence.length > 0 ? sequence[0] : label);
        return true;
    }

    @Override
    public void appendToComposingText(CharSequence text) {
        if (chinese != null) {
            chinese.append(text);
            return;
        }
        lastSelected = null;
        if (isWord(text, composing.length() > 0)) {
            if (composing.length() + text.length() > MAX_WORD_LENGTH) {
                return;
            }
            composing.append(text);
            showComposing();
        } else {
            // a separator or symbol ends the word, corrected when the level asks for it
            String word = needsCorrection() ? candidates[0] : composing.toString();
            remember(word);
            composing.setLength(0);
            candidates = null;
            mSolutionEventListener.onUpdateCommit(word + text);
        }
    }

    @Override
    public boolean processFunctionCode(int functionCode) {
        if (chinese != null) {
            return chinese.processFunctionCode(functionCode);
        }
        switch (functionCode) {
            case -92: // NEED_CORRECTION
                return needsCorrection();
            case -93: // CANCEL_BUILD
                boolean tracing = pathPointer >= 0;
                resetPath();
                return tracing;
            case -3: // BACKSPACE
                if (syllable > 0 && (hangul != null && composeHangul('\b') || automaton != null && automaton.onKey(-3)
                        || multitap != null && multitap.processKey(-3))) {
                    showWord();
                    return true;
                }
                if (!padKeys.isEmpty() && padKeys.size() == composing.length()) {
                    padKeys.remove(padKeys.size() - 1);
                    if (!padKeys.isEmpty()) {
                        showPadWord();
                        return true;
                    }
                }
                if (composing.length() == 0) {
                    return false;
                }
                composing.setLength(composing.length() - 1);
                showWord();
                return true;
            case -95: // LEARN_COMPOSING_WORD
                return learn(composing.toString());
            case -4: // SPACE, sent after the word before it was finished
                reset();
                predictNextWord(true);
                return true;
            case -10: // ENTER
            case -17: // multitap symbol
                reset();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void processTouchEvent(int index, TouchType touchType, int x, int y, long eventTime, ShiftStatus shiftStatus) {
        if (feature(SolutionCapability.PathInput) == 0 || keyboard == null) {
            return;
        }
        if (touchType == TouchType.DOWN) {
            resetPath();
            pathPointer = index;
            addPathKey(x, y);
            return;
        }
        if (index != pathPointer) {
            return;
        }
        switch (touchType) {
            case MOVE:
            case MOVE_HISTORICAL:
                addPathKey(x, y);
                // a trace starts once the finger has crossed onto a second key
                if (!pathStarted && path.length() >= 2) {
                    pathStarted = true;
                    mSolutionEventListener.onPathInputStarted();
                }
                break;
            case UP:
                addPathKey(x, y);
                if (pathStarted) {
                    pathStarted = false;
                    recognizePath(shiftStatus != null && shiftStatus.isShifted());
                }
                resetPath();
                break;
            default:
                resetPath();
                break;
        }
    }

    @Override
    public void suggestionSelected(int index, boolean cancel) {
        if (chinese != null) {
            chinese.suggestionSelected(index);
            return;
        }
        String word = candidates != null && index >= 0 && index < candidates.length ? candidates[index]
                : composing.toString();
        remember(word);
        lastSelected = word;
        composing.setLength(0);
        candidates = null;
    }

    @Override
    public void chinesePrefixSelected(int index) {
        if (chinese != null) {
            chinese.prefixSelected(index);
        }
    }

    @Override
    public void finishComposing(boolean usingIme) {
        if (chinese != null) {
            chinese.reset();
            return;
        }
        if (composing.length() > 0) {
            remember(composing.toString());
        }
        composing.setLength(0);
        candidates = null;
    }

    @Override
    public boolean reselectWordAsComposing(CharSequence reselectedWord) {
        if (!isWord(reselectedWord, false) || reselectedWord.length() > MAX_WORD_LENGTH) {
            return false;
        }
        composing.setLength(0);
        composing.append(reselectedWord);
        lastSelected = null;
        candidates = suggest(composing.toString());
        mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, candidates);
        return true;
    }

    @Override
    public boolean reselectWordOnCursorMoving(String text) {
        if (!isWord(text, false) || text.length() > MAX_WORD_LENGTH) {
            return false;
        }
        composing.setLength(0);
        lastSelected = text;
        candidates = suggest(text);
        mSolutionEventListener.onUpdateCandidates(SuggestionType.RESELECTION, candidates);
        return true;
    }

    @Override
    public void reselectionCanceled() {
        reset();
    }

    @Override
    public void cursorMovedArbitrarily() {
        reset();
    }

    @Override
    public void predictNextWord(boolean textSelected) {
        if (chinese != null) {
            chinese.predictNextWord();
            return;
        }
        if (feature(SolutionCapability.NextWordPrediction) == 0) {
            return;
        }
        String previous = previousWord(mSolutionContext.getTextBeforeCursor(MAX_WORD_LENGTH * 2));
        List<String> next = new ArrayList<>();
        if (previous != null) {
            List<String> written = history.get(previous);
            if (written != null) {
                next.addAll(written);
            }
            if (words != null) {
                for (String w : words.followers(previous)) {
                    if (!next.contains(w)) {
                        next.add(w);
                    }
                }
            }
        }
        candidates = next.isEmpty() ? null : next.subList(0, Math.min(MAX_CANDIDATES, next.size())).toArray(new String[0]);
        mSolutionEventListener.onUpdateCandidates(SuggestionType.NEXT_WORD, candidates);
    }

    @Override
    public boolean isComposingWordPredictable() {
        String word = composing.length() > 0 ? composing.toString() : lastSelected;
        return word != null && isKnown(word.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean shouldRemoveSpaceBeforeSelectSuggestion(int suggestionIndex) {
        // punctuation candidates attach to the word before them
        String word = candidates != null && suggestionIndex >= 0 && suggestionIndex < candidates.length
                ? candidates[suggestionIndex] : null;
        return word != null && word.length() == 1 && !Character.isLetterOrDigit(word.charAt(0));
    }

    @Override
    public int getMaxComposingWordLength() {
        return MAX_WORD_LENGTH;
    }

    @Override
    public boolean addUserWord(String userWord) {
        if (userWord == null || userWord.trim().isEmpty()) {
            return false;
        }
        addEntry(userWord);
        saveWords();
        return true;
    }

    @Override
    public boolean resetUserWord(List<String> inputWords) {
        userWords.clear();
        if (inputWords != null) {
            for (String entry : inputWords) {
                if (entry != null) {
                    addEntry(entry);
                }
            }
        }
        saveWords();
        return true;
    }

    @Override
    public void clearSuggestionHistory() {
        learnedWords.clear();
        synchronized (history) {
            history.clear();
        }
        saveWords();
    }

    // ---- engine ----

    private void reset() {
        composing.setLength(0);
        candidates = null;
        lastSelected = null;
        resetPath();
    }

    private static HangulComposer2 hangulComposer(Language language, IKeyboard keyboard) {
        InputMode mode = language == Language.Korean && keyboard != null ? keyboard.getInputMode() : null;
        if (mode == InputMode.QWERTY) {
            return new HangulComposer2();
        } else if (mode == InputMode.DANMOUM) {
            return new ExtendedHangulComposer();
        }
        return mode == InputMode.NARATGUL ? new DubeolComposer() : null;
    }

    /** Starts the next syllable afresh: the composers forget theirs, and what is shown stays. */
    private void restartSyllable() {
        syllable = 0;
        if (hangul != null) {
            hangul.reset();
        }
        if (automaton != null) {
            automaton.reset();
        }
        if (multitap != null) {
            multitap.reset();
        }
    }

    /** Feeds a jamo key or backspace to the Hangul composer; false when it declines the key. */
    private boolean composeHangul(char key) {
        if (!hangul.processKey(key)) {
            return false;
        }
        String current = jamo(hangul.getCurrentChar());
        switch (hangul.getResultType()) {
            case 4: // the syllable is finished and the jamo split off it starts the next
                setSyllable(current, true);
                setSyllable(jamo(hangul.getPendingChar()), false);
                break;
            case 2: // the syllable is finished as it stands and the key starts the next
                syllable = 0;
                setSyllable(current, false);
                break;
            case 1:
                setSyllable(current + jamo(hangul.getPendingChar()), false);
                break;
            default:
                break;
        }
        return true;
    }

    private void showWord() {
        if (composing.length() > 0) {
            showComposing();
        } else {
            candidates = null;
            mSolutionEventListener.onUpdateComposing("", false, null);
            mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, null);
        }
    }

    private void typePadKey(String letters) {
        if (composing.length() == 0) {
            padKeys.clear();
        }
        if (padKeys.size() != composing.length()) {
            appendToComposingText(letters.substring(0, 1));
            return;
        }
        padKeys.add(letters);
        showPadWord();
    }

    /** Shows the likeliest word (or its start) on the keys typed; the other words are candidates. */
    private void showPadWord() {
        Map<String, Integer> vocabulary = vocabulary();
        List<String> words = new ArrayList<>();
        StringBuilder firstLetters = new StringBuilder();
        for (String letters : padKeys) {
            firstLetters.append(letters.charAt(0));
        }
        for (String word : vocabulary.keySet()) {
            if (onPadKeys(word)) {
                words.add(word);
            }
        }
        words.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : compare(vocabulary, a, b));
        String typed = words.isEmpty() ? firstLetters.toString()
                : withCase(firstLetters.toString(), words.get(0).substring(0, padKeys.size()));
        words.remove(typed);
        words.add(0, typed);
        composing.setLength(0);
        composing.append(typed);
        candidates = words.subList(0, Math.min(MAX_CANDIDATES, words.size())).toArray(new String[0]);
        mSolutionEventListener.onUpdateComposing(typed, true, null);
        mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, candidates);
    }

    private boolean onPadKeys(String word) {
        if (word.length() < padKeys.size()) {
            return false;
        }
        for (int i = 0; i < padKeys.size(); i++) {
            if (padKeys.get(i).toLowerCase(Locale.ROOT).indexOf(Character.toLowerCase(word.charAt(i))) < 0) {
                return false;
            }
        }
        return true;
    }

    private static String jamo(char c) {
        return c == Character.MAX_VALUE ? "" : String.valueOf(c);
    }

    /** Puts text in place of the syllable being composed at the end of the word; a finished one stays. */
    private void setSyllable(CharSequence text, boolean finished) {
        composing.setLength(composing.length() - syllable);
        composing.append(text);
        syllable = finished ? 0 : text.length();
    }

    private void resetPath() {
        // a trace dropped unfinished (cancelled, or the keyboard took the stroke as a fling) ends
        // with no word
        if (pathStarted && mSolutionEventListener != null) {
            mSolutionEventListener.onPathInputFinished();
        }
        path.setLength(0);
        pathPointer = -1;
        pathStarted = false;
    }

    private void showComposing() {
        String typed = composing.toString();
        candidates = suggest(typed);
        mSolutionEventListener.onUpdateComposing(typed, true, null);
        mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, candidates);
    }

    /** true when the first candidate is a correction the auto-correction level allows. */
    private boolean needsCorrection() {
        return feature(SolutionCapability.AutoCorrection) > 0 && composing.length() > 0 && candidates != null && candidates.length > 0
                && !candidates[0].contentEquals(composing);
    }

    /** Candidates for a typed word: the correction (if any), the word as typed, completions, other corrections. */
    String[] suggest(String typed) {
        String lower = typed.toLowerCase(Locale.ROOT);
        Map<String, Integer> vocabulary = vocabulary();
        List<String> completions = new ArrayList<>();
        List<String> corrections = new ArrayList<>();
        final Map<String, Integer> costs = new HashMap<>();
        for (Map.Entry<String, Integer> e : vocabulary.entrySet()) {
            String word = e.getKey();
            String key = word.toLowerCase(Locale.ROOT);
            if (key.equals(lower)) {
                continue;
            }
            if (key.startsWith(lower)) {
                completions.add(word);
            } else if (Math.abs(key.length() - lower.length()) <= MAX_SUGGESTION_COST) {
                int cost = editCost(lower, key);
                if (cost <= MAX_SUGGESTION_COST) {
                    costs.put(word, cost);
                    corrections.add(word);
                }
            }
        }
        completions.sort((a, b) -> compare(vocabulary, a, b));
        corrections.sort((a, b) -> costs.get(a) != costs.get(b).intValue() ? costs.get(a) - costs.get(b)
                : compare(vocabulary, a, b));

        List<String> out = new ArrayList<>();
        if (!isKnown(lower) && !corrections.isEmpty() && lower.length() >= 2
                && costs.get(corrections.get(0)) <= maxCorrectionCost()) {
            out.add(withCase(typed, corrections.remove(0)));
        }
        out.add(typed);
        for (String w : completions) {
            out.add(withCase(typed, w));
        }
        for (String w : corrections) {
            out.add(withCase(typed, w));
        }
        return out.subList(0, Math.min(MAX_CANDIDATES, out.size())).toArray(new String[0]);
    }

    /** More used first, then shorter, then in alphabetical order. */
    private static int compare(Map<String, Integer> vocabulary, String a, String b) {
        int byUse = vocabulary.get(b) - vocabulary.get(a);
        return byUse != 0 ? byUse : a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
    }

    /** Mild (1) allows one edit, moderate (2) one and a half, aggressive (3) two; off (0) none. */
    private int maxCorrectionCost() {
        int level = feature(SolutionCapability.AutoCorrection);
        return level <= 0 ? -1 : Math.min(level, 3) + 1;
    }

    /** Words with a score: the user's words first, then learned words, then the word list by use. */
    private Map<String, Integer> vocabulary() {
        Map<String, Integer> vocabulary = new HashMap<>();
        int size = words == null ? 0 : words.words().size();
        if (words != null) {
            for (String w : words.words()) {
                vocabulary.put(w, words.score(w));
            }
        }
        for (String w : learnedWords) {
            vocabulary.put(w, size + 1);
        }
        for (String w : userWords) {
            vocabulary.put(w, size + 2);
        }
        return vocabulary;
    }

    private boolean isKnown(String lower) {
        if (words != null && (words.score(lower) > 0 || english && WordList.isEnglishWord(lower))) {
            return true;
        }
        if (learnedWords.contains(lower)) {
            return true;
        }
        for (String w : userWords) {
            if (w.equalsIgnoreCase(lower)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Weighted Damerau distance in half edits: substitution, transposition, insertion and deletion
     * cost 2; a left-out or doubled repeated letter costs 1.
     */
    static int editCost(String typed, String word) {
        int n = typed.length();
        int m = word.length();
        int[][] d = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            d[i][0] = i * 2;
        }
        for (int j = 0; j <= m; j++) {
            d[0][j] = j * 2;
        }
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                char a = typed.charAt(i - 1);
                char b = word.charAt(j - 1);
                int delete = d[i - 1][j] + (i >= 2 && typed.charAt(i - 2) == a ? 1 : 2);
                int insert = d[i][j - 1] + (j >= 2 && word.charAt(j - 2) == b ? 1 : 2);
                int cost = Math.min(Math.min(delete, insert), d[i - 1][j - 1] + (a == b ? 0 : 2));
                if (i >= 2 && j >= 2 && a == word.charAt(j - 2) && typed.charAt(i - 2) == b) {
                    cost = Math.min(cost, d[i - 2][j - 2] + 2);
                }
                d[i][j] = cost;
            }
        }
        return d[n][m];
    }

    private static String withCase(String typed, String word) {
        if (typed.length() > 1 && typed.equals(typed.toUpperCase(Locale.ROOT))
                && !typed.equals(typed.toLowerCase(Locale.ROOT))) {
            return word.toUpperCase(Locale.ROOT);
        }
        if (Character.isUpperCase(typed.charAt(0))) {
            return Character.toUpperCase(word.charAt(0)) + word.substring(1);
        }
        return word;
    }

    private static boolean isWord(CharSequence text, boolean inWord) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetter(c) && !(c == '\'' && (inWord || i > 0))) {
                return false;
            }
        }
        return true;
    }

    /** The last word before the cursor, lower case, skipping the spaces after it. */
    private static String previousWord(CharSequence before) {
        if (before == null) {
            return null;
        }
        int end = before.length();
        while (end > 0 && Character.isWhitespace(before.charAt(end - 1))) {
            end--;
        }
        int start = end;
        while (start > 0 && (Character.isLetter(before.charAt(start - 1)) || before.charAt(start - 1) == '\'')) {
            start--;
        }
        return start == end ? null : before.subSequence(start, end).toString().toLowerCase(Locale.ROOT);
    }

    /** Notes the pair (word before the cursor, word) for the next-word prediction. */
    private void remember(String word) {
        if (word == null || word.isEmpty() || mSolutionContext == null) {
            return;
        }
        CharSequence before = mSolutionContext.getTextBeforeCursor(MAX_WORD_LENGTH * 3);
        if (before == null) {
            return;
        }
        // the word itself may already be in the text (committed before the engine is told)
        String text = before.toString();
        String lower = word.toLowerCase(Locale.ROOT);
        String trimmed = text.replaceAll("\\s+$", "");
        if (trimmed.toLowerCase(Locale.ROOT).endsWith(lower)) {
            text = trimmed.substring(0, trimmed.length() - lower.length());
        } else if (composing.length() > 0 && trimmed.endsWith(composing.toString())) {
            text = trimmed.substring(0, trimmed.length() - composing.length());
        }
        String previous = previousWord(text);
        if (previous == null) {
            return;
        }
        synchronized (history) {
            List<String> next = history.computeIfAbsent(previous, k -> new ArrayList<>());
            next.remove(lower);
            next.add(0, lower);
        }
    }

    private boolean learn(String word) {
        if (!isWord(word, false) || word.length() < 2) {
            return false;
        }
        String lower = word.toLowerCase(Locale.ROOT);
        if (isKnown(lower)) {
            return false;
        }
        learnedWords.add(lower);
        saveWords();
        return true;
    }

    private void addEntry(String entry) {
        // contact names come as "First Last": each part is a word
        for (String part : entry.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                userWords.add(part);
            }
        }
    }

    private void saveWords() {
        prefs.edit().putStringSet(KEY_USER, new HashSet<>(userWords))
                .putStringSet(KEY_LEARNED, new HashSet<>(learnedWords)).apply();
    }

    // ---- path input ----

    private void addPathKey(int x, int y) {
        List<IKey> keys = keyboard.getSortedKeys();
        if (keys == null) {
            return;
        }
        for (IKey key : keys) {
            Rect rect = key.getGraphicalRect();
            CharSequence label = key.getKeyLabel(false);
            if (rect != null && rect.contains(x, y) && label != null && label.length() == 1
                    && Character.isLetter(label.charAt(0))) {
                char c = Character.toLowerCase(label.charAt(0));
                if (path.length() == 0 || path.charAt(path.length() - 1) != c) {
                    path.append(c);
                }
                return;
            }
        }
    }

    /** Words that start and end on the trace's first and last keys and whose letters it passes in order. */
    private void recognizePath(boolean shifted) {
        String keys = path.toString();
        Map<String, Integer> vocabulary = vocabulary();
        List<String> found = new ArrayList<>();
        for (String word : vocabulary.keySet()) {
            if (word.length() >= 2 && traces(keys, word.toLowerCase(Locale.ROOT))) {
                found.add(word);
            }
        }
        // the word that leaves out fewest keys of the trace first, then by use
        found.sort((a, b) -> keyCount(a) != keyCount(b) ? keyCount(b) - keyCount(a) : compare(vocabulary, a, b));
        if (found.isEmpty()) {
            candidates = null;
            mSolutionEventListener.onError(ErrorType.PATH_INPUT_FAILED);
        } else {
            List<String> out = new ArrayList<>();
            for (String w : found.subList(0, Math.min(MAX_CANDIDATES, found.size()))) {
                out.add(shifted ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w);
            }
            candidates = out.toArray(new String[0]);
            composing.setLength(0);
            composing.append(candidates[0]);
            mSolutionEventListener.onUpdateComposing(candidates[0], true, null);
            mSolutionEventListener.onUpdateCandidates(SuggestionType.PATH_INPUT, candidates);
        }
        mSolutionEventListener.onPathInputFinished();
    }

    /** Keys a word passes: its letters, a doubled letter once. */
    private static int keyCount(String word) {
        int count = 0;
        for (int i = 0; i < word.length(); i++) {
            if (i == 0 || Character.toLowerCase(word.charAt(i)) != Character.toLowerCase(word.charAt(i - 1))) {
                count++;
            }
        }
        return count;
    }

    private static boolean traces(String keys, String word) {
        if (keys.charAt(0) != word.charAt(0) || keys.charAt(keys.length() - 1) != word.charAt(word.length() - 1)) {
            return false;
        }
        int k = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (i > 0 && c == word.charAt(i - 1)) {
                continue; // a doubled letter is one key on the trace
            }
            while (k < keys.length() && keys.charAt(k) != c) {
                k++;
            }
            if (k == keys.length()) {
                return false;
            }
        }
        return true;
    }
}
