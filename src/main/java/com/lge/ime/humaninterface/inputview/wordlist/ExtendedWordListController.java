/*
 * Contract for showing the extended word list with a listener, hiding it, and asking whether it is
 * visible.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

public interface ExtendedWordListController {

    void show(final String[] words, final ExtendedWordListListener listener);

    void hide();

    boolean isShowing();
}
