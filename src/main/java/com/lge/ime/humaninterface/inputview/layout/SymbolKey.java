/*
 * Key whose pop-up characters and main label come from personalized settings for the current input
 * language.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;

import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class SymbolKey extends Key {

    private InputLanguage mInputLanguage;

    public SymbolKey(Context context, KeyDescriptor descriptor, KeyboardLayout parentKeyboard) {
        super(context, descriptor, parentKeyboard);
    }

    /**
     * Requires a non-null language, which is stored so later setMainKey calls can localize. One
     * array serves as the unshifted pop-ups, the shifted pop-ups and the codes.
     */
    public void loadPopupCharacters(InputLanguage inputLanguage) {
        mInputLanguage = inputLanguage;

        String language = mInputLanguage.getLanguage().getIsoCodeWithoutCountry();
        String[] popup = PersonalizeUtil.getPeriodSymbolSequences(mContext, language);
        if (!DebugAssert.checkNull(popup)) {
            mParsedValue.popupCharacters = mParsedValue.shiftedPopupCharacters = popup;
            mParsedValue.popupCodes = popup;
        }
    }

    /**
     * Before loadPopupCharacters runs, the language is null and the label is looked up without
     * one.
     */
    public void setMainKey(String label) {
        String language = null;
        if (mInputLanguage != null) {
            language = mInputLanguage.getLanguage().getIsoCodeWithoutCountry();
        }
        mParsedValue.keyLabel = PersonalizeUtil.getPersonalizedStringForLanguage(mContext, label, language);
    }

}
