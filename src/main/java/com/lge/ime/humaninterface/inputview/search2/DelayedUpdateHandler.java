package com.lge.ime.humaninterface.inputview.search2;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the selection recorded after a deletion in the search field once the update delay has passed.
 */
class DelayedUpdateHandler extends Handler {

    final SearchBar searchBar;

    DelayedUpdateHandler(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * Acts only on message 0, which SelectionWatcher posts after a deletion. It skips the update
     * once the bar is hidden, or when typed text has reset selectionEnd to -1.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && this.searchBar.shown && this.searchBar.selectionEnd > 0) {
            this.searchBar.updateSelection(this.searchBar.selectionEnd, this.searchBar.selectionStart);
        }
    }
}
