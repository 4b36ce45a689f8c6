/*
 * Dock key with no behavior of its own; it only passes its arguments to the Key constructor.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

public class DockKey extends Key {
    public DockKey(final Context context, final KeyDescriptor keyDescriptor, final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
    }
}
