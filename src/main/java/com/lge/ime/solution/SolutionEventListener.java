/*
 * Callbacks that a Solution uses to push its results back to the IME: candidates, committed and
 * composing text, path-input start and finish, errors, and requests to finish composing or to
 * reselect.
 */
package com.lge.ime.solution;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.SuggestionType;

public interface SolutionEventListener {
	public abstract void onError(ErrorType errorType);

	public abstract void onPathInputFinished();

	public abstract void onPathInputStarted();

	public abstract void onRequestCompleteComposing();

	public abstract void onRequestReselection();

	public abstract void onUpdateCandidates(SuggestionType suggestionType, String[] candidates);

	public abstract void onUpdateCommit(String text);

	public abstract void onUpdateComposing(String composingText, boolean composingForWrite, String[] variates);
}
