/*
 * Space key that uses small space icons on a split keyboard shown as a dual keyboard, and the base
 * Key icon otherwise.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.DisplayUtil;

/**
 * Space 버튼을 나타내는 Key 클래스
 */

public class SpaceKey extends Key {

    public SpaceKey(Context context, KeyDescriptor keyDescriptor, KeyboardLayout layoutProvider) {
        super(context, keyDescriptor, layoutProvider);
    }
    /**
     * 기본 스페이스 이미지(아이콘) 가져오기
     */
    @Override
    protected Drawable getKeyIconAsEffect(ShiftStatus shiftStatus, boolean pressed) {
        // 분리 모양의 dual 키보드에서는 작은 스페이스 아이콘을 사용한다.
        if (mShapeInfoProvider != null && mShapeInfoProvider.getShape() == KeyboardShape.Split &&
                ( DisplayUtil.isDualKeyboardOnCover(mContext) || DisplayUtil.isDualKeyboardOnMain(mContext) )) {
            // No icon is returned when the parsed values have no focus background; otherwise the
            // small icons are looked up, with the parsed normal or pressed drawable as the
            // fallback.
            if(mParsedValue.focusBackground == null) {
                return null;
            }
            ThemeResources resources = ThemeResources.getInstance(mContext);
            if(pressed) {
                return resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_space_small_pressed, mParsedValue.selectedBackground);
            } else {
                return resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_space_small_normal, mParsedValue.focusBackground);
            }
        } else {
            return super.getKeyIconAsEffect(shiftStatus, pressed);
        }
    }
}
