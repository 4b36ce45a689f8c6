/*
 * On a tap in the search field, puts the controller's cursor at 0 and tells the service the
 * selection moved from 0 to the length of the text read before the cursor, capped at
 * popupReadSize. Without a controller or a service the tap does nothing.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.view.View;

class TextClickListener implements View.OnClickListener {

    final SearchBar searchBar;

    TextClickListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        if (this.searchBar.controller == null || this.searchBar.service == null) {
            return;
        }

        this.searchBar.controller.setSelection(0, 0, true);

        String text = String.valueOf(this.searchBar.controller.getTextBeforeCursor(this.searchBar.popupReadSize, 0));
        int len = text.length();

        // -1 for both candidate bounds reports that there is no composing region.
        this.searchBar.service.onUpdateSelection(0, 0, len, len, -1, -1);
    }
}
