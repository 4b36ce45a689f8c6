/*
 * Handles the search bar's back button: it sends command -111 to the input view context when one
 * is attached, and then hides the back button whether or not a context is attached.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.view.View;

import com.lge.ime.humaninterface.inputview.context.InputViewContext;

class ClearClickListener implements View.OnClickListener {

    final SearchBar searchBar;

    ClearClickListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        InputViewContext viewContext = this.searchBar.actionListener;
        if (viewContext != null) {
            viewContext.handleCommand(-111);
        }

        this.searchBar.backButton.setVisibility(View.GONE);
    }
}
