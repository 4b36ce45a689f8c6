/*
 * Records each text change in the search field. A pure deletion stores the removed range in the
 * SearchBar and schedules message 0 on its updateHandler; any other change marks the range with -1
 * so the delayed update skips it.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.text.Editable;
import android.text.TextWatcher;

class SelectionWatcher implements TextWatcher {

    final SearchBar searchBar;

    SelectionWatcher(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a pure deletion schedules the delayed selection update
        if (count == 0) {
            // Removing 2 characters starting at index 3 stores selectionEnd 5 and selectionStart
            // 3.
            this.searchBar.selectionEnd = start + before;
            this.searchBar.selectionStart = start;
            if (this.searchBar.updateHandler != null) {
                // A pending message is removed first, so a run of quick deletions produces one
                // update, updateDelay milliseconds after the last deletion.
                this.searchBar.updateHandler.removeMessages(0);
                this.searchBar.updateHandler.sendEmptyMessageDelayed(0, this.searchBar.updateDelay);
            }

        } else {
            this.searchBar.selectionEnd = -1;
            this.searchBar.selectionStart = -1;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
