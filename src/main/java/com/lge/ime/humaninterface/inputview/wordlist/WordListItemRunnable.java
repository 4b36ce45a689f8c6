/*
 * Defers a command: when run, it passes the stored index to the presenter host's handleCommand.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

class WordListItemRunnable implements Runnable {
    final SmartToolbarPresenter wordList;
    final int index;

    WordListItemRunnable(SmartToolbarPresenter wordList, int item) {
        this.wordList = wordList;
        this.index = item;
    }

    @Override
    public void run() {
        wordList.host.handleCommand(index);
    }
}
