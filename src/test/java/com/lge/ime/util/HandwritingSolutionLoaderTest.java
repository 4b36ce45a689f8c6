/*
 * Tests that handwriting is offered and recognises strokes without starting the keyboard service.
 * A handwriting solution package is installed for English and Simplified Chinese, and availability
 * and per-language support are checked against it. The engine from the handwriting SolutionLoader
 * is then fed one vertical stroke, and the candidate list it reports to the listener is compared.
 * The listener writes the last reported list into a field that the assertion reads.
 */
package com.lge.ime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solution.handwriting.HandwritingSolutionPackage;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The part that runs without the service: handwriting is offered only with the solution
 * package installed and for its languages, and the engine SolutionLoader loads from it turns pen
 * strokes into candidates.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingSolutionLoaderTest {
    /**
     * Written only by Listener.onUpdateCandidates, so it stays null and the array assertion fails
     * if the engine never reports candidates.
     */
    private String[] candidates;

    @Test
    public void installedSolutionRecognisesStrokes() {
        Context context = RuntimeEnvironment.getApplication();
        // The second argument is a comma-separated language list; Korean is not in it, which is
        // why the Korean support check expects false.
        HandwritingSolutionPackage.install(context, "en,zh_CN");
        assertTrue(SolutionLoader.isHandwritingAvailable(context));
        assertTrue(SolutionLoader.isHandwritingSupportedFor(context, InputLanguage.forLanguage(Language.English)));
        assertFalse(SolutionLoader.isHandwritingSupportedFor(context, InputLanguage.forLanguage(Language.Korean)));

        // The loader is looked up by solution type after the package is installed, and its
        // dictionary manager must already exist.
        SolutionLoader loader = SolutionLoader.getInstance(context, SolutionType.HandWriting);
        assertNotNull(loader.getDictionaryManager());
        Solution engine = loader.createSolution(null, new Listener());
        engine.initialize(Language.English, null, null);
        // One stroke: down at (100,20), seventeen moves at x=101 for y from 30 to 190 in steps of
        // 10, then up at (100,200). This near-vertical line is why the expected candidates are
        // line-shaped characters.
        engine.processTouchEvent(0, TouchType.DOWN, 100, 20, 0, null);
        for (int y = 30; y < 200; y += 10) engine.processTouchEvent(0, TouchType.MOVE, 101, y, 0, null);
        engine.processTouchEvent(0, TouchType.UP, 100, 200, 0, null);
        assertArrayEquals(new String[] {"1", "l", "I", "|"}, candidates);
    }

    /**
     * Every callback but onUpdateCandidates is empty, so only the candidate list is observed.
     */
    private class Listener implements SolutionEventListener {
        public void onUpdateCandidates(SuggestionType type, String[] list) { candidates = list; }
        public void onError(ErrorType errorType) { }
        public void onPathInputFinished() { }
        public void onPathInputStarted() { }
        public void onRequestCompleteComposing() { }
        public void onRequestReselection() { }
        public void onUpdateCommit(String text) { }
        public void onUpdateComposing(String text, boolean forWrite, String[] variates) { }
    }
}
