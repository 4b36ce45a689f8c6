/*
 * Symbol key whose popup lists the personalized domains from PersonalizeUtil, reloaded on each
 * loadPopupCharacters call.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.language.InputLanguage;

public class DotComSymbolKey extends SymbolKey {
    private Context mContext;

    public DotComSymbolKey(final Context context, final KeyDescriptor keyDescriptor,
                            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
        this.mContext = context;
    }
    @Override
    public void loadPopupCharacters(final InputLanguage inputLanguage) {
        final String[] domains = PersonalizeUtil.getMiniKeyboardDomains(this.mContext);

        mParsedValue.popupCharacters = mParsedValue.shiftedPopupCharacters = domains;
        mParsedValue.popupCodes = domains;
    }
}
