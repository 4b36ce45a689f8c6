/*
 * A Key that takes the popup size and screen rect of another key and stores a given index as its
 * function code.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.graphics.Rect;

import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayout;
import com.lge.ime.humaninterface.inputview.layout.KeyDescriptor;
import com.lge.ime.util.nullcheck.DebugAssert;

public class DummyBaseKey extends Key {
    public DummyBaseKey(Context context, KeyDescriptor keyDescriptor, KeyboardLayout layout) {
        super(context, keyDescriptor, layout);
    }

    void copyBaseKey(int index, Key baseKey) {
        this.mParsedValue.functionCode = index;
        // The rect is replaced first, so it is empty rather than left over when baseKey or its
        // rect is null.
        this.mGraphicalRect = new Rect();
        if (DebugAssert.checkNull(baseKey)) {
            return;
        }
        this.mParsedValue.popupKeyWidth = baseKey.getPopupKeyWidth();
        this.mParsedValue.popupKeyHeight = baseKey.getPopupKeyHeight();
        Rect rect = baseKey.getGraphicalRect();
        if (DebugAssert.checkNull(rect)) {
            return;
        }
        // Copies the coordinates into its own Rect instead of sharing the base key's.
        this.mGraphicalRect.top = rect.top;
        this.mGraphicalRect.left = rect.left;
        this.mGraphicalRect.right = rect.right;
        this.mGraphicalRect.bottom = rect.bottom;
    }
}
