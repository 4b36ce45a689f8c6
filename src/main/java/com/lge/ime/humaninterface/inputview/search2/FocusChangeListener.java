/*
 * Expands the search bar when the field gains focus through a press: it dims the window behind to
 * half and calls expandSearchView. Focus that is gained without a press, or focus that is lost,
 * changes nothing.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

    final SearchBar searchBar;

    FocusChangeListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == null) {
            return;
        }

        boolean isPressed = view.isPressed();
        if (hasFocus && isPressed) {
            this.searchBar.setDimAmount(0.5f);
            this.searchBar.expandSearchView();
        }
    }
}
