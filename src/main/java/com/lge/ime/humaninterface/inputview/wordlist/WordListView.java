/*
 * Contract for a word-list view. It receives the input control, the input view context, the
 * extended list controller, candidates, composing text, the keyboard and theme refreshes. It
 * returns the View to place in the layout.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.View;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.logic.input.InputControl;

public interface WordListView {

    void setInputContext(final InputControl candidatesListener);

    void setInputViewContext(final InputViewContext candidatesListener);

    void setExtendedWordListControler(ExtendedWordListController controller);

    void setCandidates(final String[] suggestions);

    /**
     * index is a slot position. ThreeItemWordListView, for example, accepts only 0 to 2 and offers
     * the dictionary prompt only when fromWordList is true.
     */
    void selectCandidate(final int index, final boolean fromWordList);

    void showComposing(CharSequence text, final boolean isValid);

    void showComposingText(CharSequence text);

    void setKeyboard(final IKeyboard keyboard);

    void refreshTheme();

    View getWordListView();
}
