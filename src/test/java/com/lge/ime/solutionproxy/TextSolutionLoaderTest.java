/*
 * Loads the texting solution package through SolutionLoader and drives the Solution it creates
 * with a hand-built editor context, proxy keys and keyboards, checking what reaches a
 * RecordingListener. The text buffer stands for the editor contents before the cursor and the
 * features map for the settings; tests change both before start() or before calling
 * applyFeatureSettings again, so the solution reads the new values. Cases cover candidates and
 * auto-correction, next-word prediction, path input over a row of key rectangles, and a word added
 * to the user dictionary. NextWordPredictor is checked to forward only next-word candidates to its
 * own listener.
 */
package com.lge.ime.solutionproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.SolutionLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

/**
 * At the solution level: the texting solution package is found through SolutionLoader (meta-data,
 * DexClassLoader) and driven the way SolutionProxy and NextWordPredictor drive it. (Typing through the
 * input method service waits for LgeInputMethodService, InputProxy and SolutionProxy to compile.)
 */
@RunWith(RobolectricTestRunner.class)
public class TextSolutionLoaderTest {
    private Application app;
    /**
     * Everything the editor reports comes from this buffer; tests append to it by hand in place of
     * the text an input logic would commit.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * A capability missing from the map reads as 0, which getFeatureStatus reports as off.
     */
    private final EnumMap<SolutionCapability, Integer> features = new EnumMap<>(SolutionCapability.class);
    /**
     * Shared by every solution a test starts, so assertions see the most recent callback from any
     * of them.
     */
    private final RecordingListener listener = new RecordingListener();

    /** The editor as SolutionProxy reports it: text before the cursor and the feature values set. */
    private final SolutionContext editor = new SolutionContext() {
        public CharSequence getSelectedText() { return null; }
        public boolean getFeatureStatus(SolutionCapability c) { return getFeatureValue(c) != 0; }
        public int getFeatureValue(SolutionCapability c) { return features.getOrDefault(c, 0); }
        public List<Language> getActiveLanguages() { return Collections.singletonList(Language.English); }
        public CharSequence getTextAfterCursor(int length) { return ""; }
        // Returns at most the last length characters: with 8 buffered and length 5, substring(3)
        // gives the last five; with length 20, max keeps the start at 0 and the whole buffer comes
        // back.
        public CharSequence getTextBeforeCursor(int length) { return text.substring(Math.max(0, text.length() - length)); }
        // Start and end both sit at the buffer's end, so the cursor always follows all the text
        // and nothing is selected.
        public int getSelectionStart() { return text.length(); }
        public int getSelectionEnd() { return text.length(); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The package must be registered before any loader is asked for it.
        TextSolutionPackage.install(app);
    }

    /**
     * Fails the test if the package is not seen as installed or no solution is created. initialize
     * gets English, the given keyboard (null where no layout is needed) and an empty list of other
     * keyboards, and applyFeatureSettings then reads the features map.
     */
    private Solution start(IKeyboard keyboard) {
        SolutionLoader loader = SolutionLoader.getInstance(app, SolutionType.Texting);
        assertTrue(loader.getSolutionInfo().isInstalledOnDevice());
        Solution solution = loader.createSolution(editor, listener);
        assertNotNull(solution);
        solution.initialize(Language.English, keyboard, Collections.<IKeyboard>emptyList());
        solution.applyFeatureSettings();
        return solution;
    }

    /**
     * Dynamic proxy for IKey: getKeyLabel returns the label and getGraphicalRect the rectangle;
     * any other method returns false if it returns boolean, 0 if int, and null otherwise.
     */
    private static IKey key(String label, Rect rect) {
        return (IKey) Proxy.newProxyInstance(IKey.class.getClassLoader(), new Class<?>[] {IKey.class},
                (p, m, a) -> m.getName().equals("getKeyLabel") ? label
                        : m.getName().equals("getGraphicalRect") ? rect
                        : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null);
    }

    /**
     * Same scheme for IKeyboard: only getSortedKeys and getLanguage answer with data.
     */
    private static IKeyboard keyboard(List<IKey> keys) {
        return (IKeyboard) Proxy.newProxyInstance(IKeyboard.class.getClassLoader(), new Class<?>[] {IKeyboard.class},
                (p, m, a) -> m.getName().equals("getSortedKeys") ? keys
                        : m.getName().equals("getLanguage") ? Language.English
                        : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null);
    }

    /**
     * Sends each character as its own key with no rectangle; every press must be accepted.
     */
    private void type(Solution solution, String letters) {
        for (char c : letters.toCharArray()) {
            assertTrue(solution.processKey(key(String.valueOf(c), null), ShiftStatus.NORMAL));
        }
    }

    @Test
    public void typedWordGetsCandidatesCorrectionAndNextWord() {
        // Both features are set before start, because start calls applyFeatureSettings, which
        // reads them.
        features.put(SolutionCapability.AutoCorrection, 1);
        features.put(SolutionCapability.NextWordPrediction, 1);
        Solution solution = start(null);
        type(solution, "helo");
        assertEquals("helo", listener.composing);
        assertEquals(SuggestionType.NORMAL, listener.type);
        assertEquals("hello", listener.candidates[0]);
        assertEquals("helo", listener.candidates[1]);
        // Unlike help in the next test, helo is reported as not predictable.
        assertFalse(solution.isComposingWordPredictable());
        // CorrectionInputLogic asks -92 before it commits candidate 0 on space
        assertTrue(solution.processFunctionCode(-92));

        // picking candidate 0 (the logic commits it), then space: the next word comes from the word pairs
        text.append("say ");
        // Selection is surrounded by manual buffer edits, since no input logic writes into this
        // editor.
        solution.suggestionSelected(0, true);
        text.append("hello");
        solution.processFunctionCode(-4);
        assertEquals(SuggestionType.NEXT_WORD, listener.type);
        assertEquals("there", listener.candidates[0]);
        // and what was written before comes first next time
        text.append(" there. say ");
        // The buffer now ends in say after a sentence holding say hello there, which moves hello
        // to the front of the next-word list.
        solution.predictNextWord(true);
        assertEquals("hello", listener.candidates[0]);
    }

    @Test
    public void autoCorrectionFollowsTheLevel() {
        // With the level at 0, the typed form stays first and -92 is refused.
        features.put(SolutionCapability.AutoCorrection, 0);
        Solution off = start(null);
        type(off, "helo");
        assertEquals("helo", listener.candidates[0]);
        assertFalse(off.processFunctionCode(-92));
        // a known word is never corrected
        off.cursorMovedArbitrarily();
        // The new level takes effect only once applyFeatureSettings reads the map again.
        features.put(SolutionCapability.AutoCorrection, 3);
        off.applyFeatureSettings();
        type(off, "help");
        assertEquals("help", listener.candidates[0]);
        assertTrue(off.isComposingWordPredictable());
        assertFalse(off.processFunctionCode(-92));
        // a separator commits the correction with it
        off.cursorMovedArbitrarily();
        type(off, "teh");
        // teh is composing when the period arrives; the only commit is the corrected word with the
        // period attached.
        off.appendToComposingText(".");
        assertEquals(Collections.singletonList("the."), listener.commits);
    }

    @Test
    public void nextWordPredictorPassesOnlyNextWordCandidates() {
        features.put(SolutionCapability.NextWordPrediction, 1);
        RecordingListener handwriting = new RecordingListener();
        text.append("thank ");
        // The predictor gets the app, the shared editor, a keyboard with no keys and its own
        // listener, so the test's main listener plays no part.
        NextWordPredictor predictor = new NextWordPredictor(app, editor, keyboard(new ArrayList<IKey>()), handwriting);
        // The buffer ends in thank followed by a space, so the word asked for is the one after
        // thank.
        predictor.requestNextWord(true);
        assertEquals(SuggestionType.NEXT_WORD, handwriting.type);
        assertEquals("you", handwriting.candidates[0]);
        // its solution's other events (a commit here) do not reach the handwriting side
        predictor.onUpdateCommit("x");
        // A normal-candidates update sent to the predictor is dropped, leaving the earlier
        // next-word list in place.
        predictor.onUpdateCandidates(SuggestionType.NORMAL, new String[] {"x"});
        assertEquals("you", handwriting.candidates[0]);
        predictor.release();
    }

    @Test
    public void traceOverTheKeysGivesTheWord() {
        features.put(SolutionCapability.PathInput, 1);
        List<IKey> keys = new ArrayList<>();
        String row = "qwertyuiop";
        // Ten keys, each 10 units wide in one row: q spans x 0 to 10, w 10 to 20, e 20 to 30, r 30
        // to 40, all at y 0 to 10.
        for (int i = 0; i < row.length(); i++) {
            keys.add(key(String.valueOf(row.charAt(i)), new Rect(i * 10, 0, i * 10 + 10, 10)));
        }
        Solution solution = start(keyboard(keys));
        // The trace has times 0, 10, 20 and 30 and a single pointer, 0, from DOWN to UP.
        solution.processTouchEvent(0, TouchType.DOWN, 15, 5, 0, ShiftStatus.NORMAL);  // w
        solution.processTouchEvent(0, TouchType.MOVE, 25, 5, 10, ShiftStatus.NORMAL); // e
        solution.processTouchEvent(0, TouchType.MOVE, 35, 5, 20, ShiftStatus.NORMAL); // r
        solution.processTouchEvent(0, TouchType.UP, 25, 5, 30, ShiftStatus.NORMAL);   // e
        // One trace gives exactly one path-start and one path-finish callback.
        assertEquals(1, listener.pathStarted);
        assertEquals(1, listener.pathFinished);
        assertEquals(SuggestionType.PATH_INPUT, listener.type);
        assertEquals("were", listener.composing);
    }

    @Test
    public void userWordIsSuggestedAfterItIsAdded() {
        // No feature is set here, so every capability reads as 0.
        Solution solution = start(null);
        type(solution, "robolectric");
        assertFalse(solution.isComposingWordPredictable());
        // ThreeItemWordListView's add-to-dictionary tap: UserDictionaryAccess.addWord, then InputProxy.commitText
        solution.suggestionSelected(0, true);
        // addUserWord must report success for the capitalised form.
        assertTrue(solution.addUserWord("Robolectric"));
        // A second solution, started after the word was added, offers it from the prefix robol.
        Solution next = start(null);
        type(next, "robol");
        assertEquals("robol", listener.candidates[0]);
        assertEquals("Robolectric", listener.candidates[1]);
    }
}
