/*
 * Draws the shift key using two backgrounds and three icons picked by ShiftStatus. The drawables
 * are loaded once in the constructor from ThemeResources, and draw paints only the background and
 * the icon, with no label.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * ShiftKey 클래스
 *
 * 시프트 키를 나타내는 Key 클래스
 */

public class ShiftKey extends Key {
    protected Drawable mDrawableUnshift;
    protected Drawable mDrawableShiftOn;
    protected Drawable mDrawableShiftLock;

    /**
     * mBackground serves every state except CAPS_LOCKED, which uses mBackgroundLocked.
     */
    protected Drawable mBackground;
    protected Drawable mBackgroundLocked;

    public ShiftKey(final Context context, final KeyDescriptor keyDescriptor, KeyboardLayout layoutProvider) {
        super(context, keyDescriptor, layoutProvider);
        initImageResource(context);
    }

    @Override
    protected void drawBackground(Canvas canvas, ShiftStatus shiftStatus, boolean isPressed) {
        // The locked background is never switched to the pressed state. In other states the
        // pressed state is set only for this draw and set back to normal afterwards, so the
        // drawable is not left pressed.
        boolean isShiftLock = (shiftStatus == ShiftStatus.CAPS_LOCKED);
        Drawable background = !isShiftLock ? mBackground : mBackgroundLocked;

        if (background == null) return;
        if (isPressed && isShiftLock == false) {
            background.setState(KEY_STATE_PRESSED);
        }
        background.setBounds(mGraphicalRect);
        background.draw(canvas);
        if (isPressed && isShiftLock == false) {
            background.setState(KEY_STATE_NORMAL);
        }
    }

    /**
     * 이 Key 객체가 가져야할 그림을 캔버스 위에 그려 넣는다.
     *
     * @param shiftStatus - 쉬프트 버튼의 상태에 대한 정보
     * @param isPressed - Key의 현재 눌린 상태에 대한 정보
     */
    @Override
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean isPressed) {
        drawBackground(canvas, shiftStatus, isPressed);
        drawKeyIcon(canvas, shiftStatus, isPressed);
    }


    @Override
    protected Drawable getKeyIconAsEffect(ShiftStatus shiftStatus, boolean pressed) {

        // SHIFTED and CAPS_LOCKED ignore the press; in the unshifted state, pressing shows the
        // shift-on icon as feedback.
        switch (shiftStatus) {
            case SHIFTED:
                return mDrawableShiftOn;
            case CAPS_LOCKED:
                return mDrawableShiftLock;
            default:
                return (pressed) ? mDrawableShiftOn : mDrawableUnshift;
        }
    }

    protected void initImageResource(Context context) {
        ThemeResources resources = ThemeResources.getInstance(context);
        // Without ThemeResources every drawable stays null, so drawBackground returns early and no
        // background is drawn.
        if (DebugAssert.checkNull(resources)) return;
        mDrawableUnshift = resources.getDrawableOrDefault(R.drawable.ime_btn_func_shift, null);
        mDrawableShiftOn = resources.getDrawableOrDefault(R.drawable.ime_btn_func_shift_on, null);
        mDrawableShiftLock = resources.getDrawableOrDefault(R.drawable.ime_btn_func_shift_lock, null);

        mBackground = resources.getDrawableOrDefault(R.drawable.btn_keyboard_key_function, null);
        mBackgroundLocked = resources.getDrawableOrDefault(R.drawable.ime_keypad_btn_shift_on, null);
    }

}
