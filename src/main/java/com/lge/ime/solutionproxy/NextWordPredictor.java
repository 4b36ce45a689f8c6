/*
 * Supplies next-word candidates for handwriting input. It loads its own Texting solution with
 * itself as the event listener and initializes it for the keyboard's language. It passes on only
 * the next-word candidate updates it receives, to the listener it was given, and ignores all other
 * events. SolutionProxy drives it through requestNextWord and must call release when done.
 */
package com.lge.ime.solutionproxy;

import android.content.Context;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.Collections;
import java.util.List;

/**
 * Next word predictor used with the handwriting solution when it lacks next word prediction
 */
class NextWordPredictor implements SolutionEventListener {
    /**
     * Receives the forwarded next-word candidates; set to null by release, so any later callbacks
     * are dropped.
     */
    private SolutionEventListener listener;
    private Solution solution;

    // Constructor with neccessary parameters
    NextWordPredictor(Context context, SolutionContext outer, IKeyboard keyboard, SolutionEventListener listener) {
        // Passing this object as the listener routes the Texting solution's events here instead of
        // straight to the UI.
        this.solution = SolutionLoader.getInstance(context, SolutionType.Texting).createSolution(outer, this);
        this.listener = listener;

        if (!DebugAssert.checkNull(solution) && !DebugAssert.checkNull(keyboard)) {
            // The prediction solution is told about the one keyboard only, with no list of other
            // keyboards.
            List<IKeyboard> empty = Collections.emptyList();
            solution.initialize(keyboard.getLanguage(), keyboard, empty);
        }
    }

    // Start to work for next word prediction
    void requestNextWord(boolean finishComposing) {
        if (DebugAssert.checkNull(solution)) {
            return;
        }

        // Only when composing is not finished does the solution get a cursor-moved notice before
        // the prediction request.
        if (!finishComposing) {
            solution.cursorMovedArbitrarily();
        }
        solution.predictNextWord(finishComposing);
    }


    // SolutionEventListener implemenation
    @Override
    public void onUpdateCommit(String text) {
        // Ignored
    }

    @Override
    public void onUpdateCandidates(SuggestionType suggestionType, String[] candidates) {
        // Every other suggestion type, such as ordinary word candidates, is dropped.
        if (suggestionType == SuggestionType.NEXT_WORD && listener != null) {
            listener.onUpdateCandidates(suggestionType, candidates);
        }
    }

    @Override
    public void onUpdateComposing(String composing, boolean appendPreviousWord, String[] candidates) {
        // Ignored
    }

    @Override
    public void onError(ErrorType error) {
        // Ignored
    }

    @Override
    public void onPathInputStarted() {
        // Ignored
    }

    @Override
    public void onPathInputFinished() {
        // Ignored
    }

    @Override
    public void onRequestCompleteComposing() {
        // Ignored
    }

    @Override
    public void onRequestReselection() {
        // Ignored
    }


    // Release method
    void release() {
        // The null check lets release run more than once without effect.
        if (solution != null) {
            solution.terminate();
            solution = null;
        }

        listener = null;
    }
}
