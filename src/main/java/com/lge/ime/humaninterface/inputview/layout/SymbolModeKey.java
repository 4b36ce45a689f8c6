/*
 * Key for switching to symbols that can also carry the setting pop-up as a multi-key. BottomRow
 * calls setAsMultiKey before each layout, and layout then rebuilds the multi-key list from
 * SettingKey. The long-press type depends on that list.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;

import com.lge.ime.R;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.PopupButton;

import java.util.List;

public class SymbolModeKey extends Key implements MultiKeyProvider {
    private List<PopupButton> mMultiKeyList;
    private boolean mHasMultiKey;

    public SymbolModeKey(Context context, KeyDescriptor descriptor,
            KeyboardLayout parentKeyboard) {
        super(context, descriptor, parentKeyboard);
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(boolean uppercaseDisplayed) {
        // A non-empty multi-key list gives a normal long press unless the smart toolbar is on; in
        // that case, or with no list, the base key's type applies.
        List<PopupButton> list = getMultiKeys();
        boolean enableSmartToolbar = ImeFeatures.isSmartToolbarEnabled(mContext);
        if ((list != null) && (list.size() > 0) && !enableSmartToolbar) {
            return LongPressKeyActionType.NORMAL;
        }

        return super.getLongPressActionType(uppercaseDisplayed);
    }

    @Override
    public List<PopupButton> getMultiKeys() {
        return mMultiKeyList;
    }

    @Override
    public void layout(KeyboardOptions opts, Rect keyboardRect, Rect maxAvailableRect, int keyWidth) {
        if (mHasMultiKey) {
            mMultiKeyList = SettingKey.getSettingMultiKeyList(mContext, opts, mShapeInfoProvider);
        }
        boolean enableSmartToolbar = ImeFeatures.isSmartToolbarEnabled(mContext);
        // With the smart toolbar, the focus and selected backgrounds switch to the emoji-letter
        // drawables before the base layout runs.
        if (enableSmartToolbar) {
            ThemeResources theme = ThemeResources.getInstance(mContext);
            if (theme != null) {
                mParsedValue.focusBackground = theme.getDrawableOrDefault(R.drawable.ime_keypad_icon_emoji_letter, null);
                mParsedValue.selectedBackground = theme.getDrawableOrDefault(R.drawable.ime_keypad_icon_emoji_letter_pressed, null);
            }
        }
        super.layout(opts, keyboardRect, maxAvailableRect, keyWidth);
    }

    /**
     * Turning multi-key off also clears the disabled background.
     */
    public void setAsMultiKey(boolean enabled) {
        mHasMultiKey = enabled;
        if (!mHasMultiKey) {
            mParsedValue.disabledBackground = null;
        }
    }
}
