package com.lge.ime.logic.input;

import com.lge.ime.definition.ErrorType;

/**
 * Candiate view for suggestion
 */
public interface CandidateView {

    /**
     * Candiate Layout
     */
    enum CandidateLayout {
        /**
         * Layouts passed to setLayout and returned by getLayout.
         */
        HorizontalMultipleItem,
        ChineseMultipleItem,
        ThreeItem,
        HanjaMultipleItem
    }

    /**
     * Sets the layout state.
     *
     * @param layout a layout to change to.
     */
    void setLayout(CandidateLayout layout);

    /**
     * Update the suggestions shown in the candidate view.
     * @param suggestions candidates to update.
     */
    void updateCandidates(final String[] suggestions);

    /**
     * Sets the composing text to emphasize on the current candidates.
     * @param text        a composing text.
     * @param underlined  set true to underline on the candidates
     */
    void setComposingText(CharSequence text, boolean underlined);

    /**
     * Apply the logic for when a suggestion is picked.
     *
     * @param position the suggestion's location in the list
     */
    void onSelectCandidate(int position);

    /**
     * Sets whether the candidate area is visible.
     *
     * @param visible the visibility of the candidate area.
     */
    void setCandidateVisible(boolean visible);

    /**
     * Sets the state of candidate area.
     *
     * @param visible a visibility of the view.
     * @param force whether to force the state.
     */
    void setCandidateState(boolean visible, boolean force);

    /**
     * Sets the suggestions to show in the candidate view.
     * @param list the list of suggestions.
     */
    void setCandidates(String[] list);

    /**
     * Gets the current layout state.
     *
     * @return the layout state.
     */
    CandidateLayout getLayout();

    /**
     * Lets the view react to an error of the given ErrorType. This interface sets no rule on when
     * it is called or how often.
     */
    void onError(ErrorType type);
}
