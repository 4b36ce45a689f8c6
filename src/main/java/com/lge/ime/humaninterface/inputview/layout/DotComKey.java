/*
 * Key whose popup candidates are the personalized domains from PersonalizeUtil, loaded once in the
 * constructor.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.util.PersonalizeUtil;

public class DotComKey extends Key {
    public DotComKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);

        // Personalized domains fill the popup characters, shifted or not.
        final String[] domains = PersonalizeUtil.getMiniKeyboardDomains(context);
        // Both fields refer to one array, so the shifted and unshifted popups list the same
        // domains.
        keyDescriptor.popupCharacters = keyDescriptor.shiftedPopupCharacters = domains;
    }
}
