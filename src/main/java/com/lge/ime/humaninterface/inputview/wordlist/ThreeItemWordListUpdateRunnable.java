/*
 * Lets a three-item word list view's candidate visibility update be posted and run later as a
 * Runnable.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

class ThreeItemWordListUpdateRunnable implements Runnable {
    final ThreeItemWordListView wordListView;

    ThreeItemWordListUpdateRunnable(ThreeItemWordListView wordListView) {
        this.wordListView = wordListView;
    }

    @Override
    public void run() {
        wordListView.updateCandidatesVisibility();
    }
}
