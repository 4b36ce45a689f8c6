/*
 * Contract for a panel of ContentItemHolder items. It takes scroll position, offset and size,
 * selects, refreshes and removes items, exposes its item list and input method service, and can be
 * dismissed.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.inputmethodservice.InputMethodService;

import java.util.List;

public interface ContentHost {

    public void setScrollPosition(int position);

    public void setOffset(float offset);

    public void setSize(int orientation, int screenWidth);

    public void refreshItems();

    public void selectItem(ContentItemHolder holder);

    public void removeItem(ContentItemHolder holder);

    public List<ContentItemHolder> getItemList();

    public InputMethodService getInputMethodService();

    public void dismiss();
}
