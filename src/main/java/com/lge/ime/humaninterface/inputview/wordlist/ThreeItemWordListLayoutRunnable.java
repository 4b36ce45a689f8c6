/*
 * Lets a three-item word list view's composing-text refresh be posted and run later as a Runnable.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

class ThreeItemWordListLayoutRunnable implements Runnable {
    final ThreeItemWordListView wordListView;

    ThreeItemWordListLayoutRunnable(ThreeItemWordListView wordListView) {
        this.wordListView = wordListView;
    }

    @Override
    public void run() {
        wordListView.refreshComposingText();
    }
}
