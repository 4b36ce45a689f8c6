/*
 * Reacts only to the query text becoming empty. If the field has focus, resetInput refreshes input
 * and puts the controller's cursor at 0. Otherwise, when the bar is shown and iconified by
 * default, the controller is rebound and the back button is shown. Both callbacks return false,
 * which leaves SearchView's default handling in place.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.text.TextUtils;
import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {

    final SearchBar searchBar;

    QueryTextListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            if (this.searchBar.searchEditText.isFocused()) {
                this.searchBar.resetInput();
            } else {
                if (this.searchBar.searchView.isIconfiedByDefault()
                        && this.searchBar.shown) {
                    this.searchBar.bindController();
                    this.searchBar.showBackButton();
                }
            }
        }

        return false;
    }
}
