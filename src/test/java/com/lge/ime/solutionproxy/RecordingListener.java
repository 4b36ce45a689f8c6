/*
 * Records a solution's callbacks for assertions. The latest composing text, suggestion type,
 * candidate array and error each overwrite the previous value, commits accumulate in order, and
 * path-input starts and finishes are counted.
 */
package com.lge.ime.solutionproxy;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionEventListener;

import java.util.ArrayList;
import java.util.List;

/** Keeps what a solution reported last. */
public class RecordingListener implements SolutionEventListener {
    public String composing;
    public SuggestionType type;
    public String[] candidates;
    /**
     * Unlike the other fields, commits keeps every committed text in arrival order.
     */
    public final List<String> commits = new ArrayList<>();
    public ErrorType error;
    public int pathStarted;
    public int pathFinished;

    @Override
    public void onError(ErrorType errorType) {
        error = errorType;
    }

    @Override
    public void onPathInputFinished() {
        pathFinished++;
    }

    @Override
    public void onPathInputStarted() {
        pathStarted++;
    }

    /**
     * Composing-completion and reselection requests are accepted and not recorded.
     */
    @Override
    public void onRequestCompleteComposing() {
    }

    @Override
    public void onRequestReselection() {
    }

    @Override
    public void onUpdateCandidates(SuggestionType suggestionType, String[] candidates) {
        type = suggestionType;
        // Holds the array passed in, not a copy.
        this.candidates = candidates;
    }

    @Override
    public void onUpdateCommit(String text) {
        commits.add(text);
    }

    @Override
    public void onUpdateComposing(String composingText, boolean composingForWrite, String[] variates) {
        // Only the composing text is kept; the write flag and the variates are dropped.
        composing = composingText;
    }
}
