// Stand-in for the entry class of the handwriting solution package com.lge.ime.solution.handwriting (outside code, loaded by SolutionLoader).
package com.lge.ime.solution.handwriting;

import android.content.Context;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the strokes of one character and, after each finished stroke, reports what they
 * are recognised as. finishComposing starts the next character.
 */
public class HandwritingSolution extends Solution {
    private final List<List<int[]>> strokes = new ArrayList<>();
    private List<int[]> stroke;
    private Language language;

    public HandwritingSolution(Context context, SolutionContext solutionContext, SolutionEventListener eventListener) {
        super(context, solutionContext, eventListener);
    }

    @Override
    public boolean initialize(Language language, IKeyboard keyboard, List<IKeyboard> keyboardList) {
        this.language = language;
        finishComposing(false);
        return true;
    }

    @Override
    public void processTouchEvent(int index, TouchType touchType, int x, int y, long eventTime, ShiftStatus shiftStatus) {
        switch (touchType) {
            case DOWN:
                stroke = new ArrayList<>();
                strokes.add(stroke);
                stroke.add(new int[] {x, y});
                break;
            case MOVE:
            case MOVE_HISTORICAL:
                if (stroke != null) stroke.add(new int[] {x, y});
                break;
            case UP:
                if (stroke == null) return;
                stroke.add(new int[] {x, y});
                stroke = null;
                boolean chinese = language != null && language.isChinese();
                mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, InkRecognizer.recognize(strokes, chinese));
                break;
            case CANCEL:
                strokes.remove(stroke);
                stroke = null;
                break;
        }
    }

    @Override
    public void finishComposing(boolean usingIme) {
        strokes.clear();
        stroke = null;
    }

    @Override
    public void terminate() {
        finishComposing(false);
    }

    @Override
    public boolean getFeatureCapability(SolutionCapability solutionCapability) {
        return solutionCapability == SolutionCapability.HandWriting;
    }

    @Override
    public boolean addUserWord(String userWord) {
        return false;
    }

    @Override
    public void appendToComposingText(CharSequence composingText) {
    }

    @Override
    public void applyFeatureSettings() {
    }

    @Override
    public void chinesePrefixSelected(int index) {
    }

    @Override
    public void clearSuggestionHistory() {
    }

    @Override
    public void cursorMovedArbitrarily() {
    }

    @Override
    public int getMaxComposingWordLength() {
        return 1;
    }

    @Override
    public boolean isComposingWordPredictable() {
        return false;
    }

    @Override
    public void predictNextWord(boolean textSelected) {
    }

    @Override
    public boolean processFunctionCode(int functionCode) {
        return false;
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        return false;
    }

    @Override
    public boolean reselectWordAsComposing(CharSequence reselectedWord) {
        return false;
    }

    @Override
    public boolean reselectWordOnCursorMoving(String text) {
        return false;
    }

    @Override
    public void reselectionCanceled() {
    }

    @Override
    public boolean resetUserWord(List<String> inputWords) {
        return false;
    }

    @Override
    public boolean shouldRemoveSpaceBeforeSelectSuggestion(int suggestionIndex) {
        return false;
    }

    @Override
    public void suggestionSelected(int index, boolean cancel) {
    }
}
