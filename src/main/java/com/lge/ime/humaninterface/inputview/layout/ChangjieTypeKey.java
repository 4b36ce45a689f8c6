/*
 * Chooses the key's label at construction from the layout's input mode: CHANGJIE gets
 * CHANGJIE_LABEL, and every other mode gets QUICK_CHANGJIE_LABEL.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.definition.InputMode;
import com.lge.ime.util.nullcheck.DebugAssert;

public class ChangjieTypeKey extends Key {
    private static final String CHANGJIE_LABEL = "倉";
    private static final String QUICK_CHANGJIE_LABEL = "速";
    private final InputMode mInputMode;

    public ChangjieTypeKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);

        // Default used when no layout is given, so the plain label is chosen.
        InputMode inputMode = InputMode.CHANGJIE;
        if (!DebugAssert.checkNull(keyboardLayout)) {
            inputMode = keyboardLayout.getInputMode();
        }

        mInputMode = inputMode;

        if (mInputMode == InputMode.CHANGJIE) {
            // Writes into the descriptor that was passed in, after the superclass constructor has
            // already run with it.
            keyDescriptor.keyLabel = CHANGJIE_LABEL;
        } else {
            keyDescriptor.keyLabel = QUICK_CHANGJIE_LABEL;
        }
    }
}
