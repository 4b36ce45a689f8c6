/*
 * Changes numeric phone-pad keys for the Korea profile only. At construction the label's vertical
 * position is read from a fraction resource. Long-pressing a "*" or "#" key inserts a special
 * label instead of the inherited long-press action. In every other region the parent's behavior is
 * unchanged.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.keyboard.KeyboardRegion;

public class PhoneNumericKey extends Key {
    private static final String STAR = "*";
    private static final String SHARP = "#";
    private KeyboardRegion mRegion;

    public PhoneNumericKey(Context context, KeyDescriptor parsedValue,
            KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
        mRegion = ProfileUtil.getInstance(mContext).getDefaultProfile();
        if (mRegion == KeyboardRegion.Korea) {
            Resources res = mContext.getResources();
            // The multipliers of 1 return the raw fraction value. Only Korea overrides the label's
            // vertical position.
            mParsedValue.keyLabelPositionY =
                    res.getFraction(R.fraction.default_key_label_position_y, 1, 1);
        }
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(boolean isShiftShowing) {
        CharSequence label = getKeyLabel(false);
        // Other labels, empty labels and other regions use the parent's long-press type.
        if (mRegion == KeyboardRegion.Korea && !TextUtils.isEmpty(label)) {
            String string = label.toString();
            if (STAR.equalsIgnoreCase(string) || SHARP.equalsIgnoreCase(string)) {
                return LongPressKeyActionType.INSERT_SPECIAL_LABEL;
            }
        }
        return super.getLongPressActionType(isShiftShowing);
    }
}
