/*
 * Runs once after the toolbar group's next layout pass to recompute wrapper widths for the toolbar
 * layout and the available box.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.ViewTreeObserver;

class WordListHideOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SmartToolbarPresenter wordList;

    WordListHideOnLayoutListener(SmartToolbarPresenter wordList) {
        this.wordList = wordList;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that later layout passes do not run it again.
        wordList.toolbarGroup.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        wordList.updateWrapperWidths(false, wordList.toolbarLayout);
        wordList.updateWrapperWidths(false, wordList.availableBox);
    }
}
