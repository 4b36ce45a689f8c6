package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.util.PersonalizeUtil;

public class DotComKey extends Key {
    public DotComKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);

        // Personalized domains fill only the popup labels. The popup codes come from the
        // descriptor.
        final String[] domains = PersonalizeUtil.getMiniKeyboardDomains(context);
        keyDescriptor.popupLabels = domains;
    }
}
