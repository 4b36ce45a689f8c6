/*
 * Runs the search when the keyboard's search action fires in the field. It submits the query,
 * turns off the dim behind the window and reports the action as handled; any other action returns
 * false and is left to default handling.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final SearchBar searchBar;

    EditorActionListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean isDone = actionId == EditorInfo.IME_ACTION_SEARCH;
        if (isDone) {
            this.searchBar.submitQuery();
            this.searchBar.setDimAmount(0);
        }
        return isDone;
    }
}
