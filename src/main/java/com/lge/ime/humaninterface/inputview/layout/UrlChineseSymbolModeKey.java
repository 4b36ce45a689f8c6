/*
 * Chinese symbol-mode key that, after its parent's layout, puts PopupButton.LAYOUT at the front of
 * a non-empty multi-key list.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;

import com.lge.ime.util.keyboard.PopupButton;

import java.util.List;

public class UrlChineseSymbolModeKey extends ChineseSymbolModeKey {

    public UrlChineseSymbolModeKey(Context context, KeyDescriptor descriptor, KeyboardLayout parent) {
        super(context, descriptor, parent);
    }

    @Override
    public void layout(KeyboardOptions opts, Rect containerRect, Rect outerRect, int availableWidth) {
        super.layout(opts, containerRect, outerRect, availableWidth);

        List<PopupButton> multiKeyList = getMultiKeys();
        // The list is changed in place; a null or empty list gets nothing added.
        if (multiKeyList != null && !multiKeyList.isEmpty()) {
            multiKeyList.add(0, PopupButton.LAYOUT);
        }
    }
}
