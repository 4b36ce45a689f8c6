/*
 * Callbacks from the extended word list: a candidate index was chosen, the list closed, or more
 * words were requested.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

public interface ExtendedWordListListener {

    void onCandidateSelected(final int index);

    void onClosed();

    void onMoreRequested();
}
