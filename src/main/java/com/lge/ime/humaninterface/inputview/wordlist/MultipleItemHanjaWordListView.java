/*
 * Hanja variant of the multiple item word list: it shows the extended arrow under wider conditions
 * than its parent and passes the hidden candidates to controller when expanded. A click on the
 * arrow first finishes composing or hides input, depending on whether extended suggestions exist,
 * then toggles the extended list.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.util.AttributeSet;

import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Multiple item word list for Hanja candidates.
 */
public class MultipleItemHanjaWordListView extends MultipleItemWordListView {
    public MultipleItemHanjaWordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the first suggestion has a space after its first character, is a single character,
     * or not every candidate fit in the row, so a one-character first suggestion shows the arrow
     * even when all candidates fit.
     */
    private boolean shouldShowExtendedArrow(int growingSize, int arrayLength) {
        if (suggestions == null || suggestions.length <= 0) {
            return false;
        }
        if (suggestions[0].indexOf(' ') > 0) {
            return true;
        }
        if (suggestions[0].length() == 1) {
            return true;
        }
        if (growingSize < arrayLength) {
            return true;
        }
        return false;
    }

    @Override
    protected void setExtendedArrowClickable(int growingSize, int arrayLength){

        if (extendedArrowView == null) {
            return;
        }
        if (suggestions == null) {
            return;
        }
        // When false, nothing is changed: the visibility set by updateCandidates and any earlier
        // click listener stay as they are.
        if (shouldShowExtendedArrow(growingSize, arrayLength)) {
            setExtendedArrowVisibility(true);
            extendedArrowView.setOnClickListener(this);
        }
    }

    @Override
    protected void showExtendedSuggestions(){
        // Candidates after the ones shown in the row; null when all of them fit.
        String[] extendedWordList = getSuggestionsForExtended();
        if(DebugAssert.checkNull(controller)){
            return;
        }

        controller.show(extendedWordList, this);
    }

    @Override
    protected void hideErrorMessage() {
        // The list is toggled whether or not inputContext is set.
        if (inputContext != null) {
            if (!hasExtendedSuggestions()) {
                inputContext.finishComposing();
            } else {
                inputContext.hideInput();
            }
        }
        toggleExtendedList();
    }
}
