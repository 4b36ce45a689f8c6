/*
 * Loads the phone-pad shift key's theme drawables into the inherited ShiftKey fields and picks the
 * icon for each shift state from them.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class PhonepadShiftKey extends ShiftKey {
    private static final int ID_BACKGROUND =
            R.drawable.btn_keyboard_key;
    private static final int ID_UNSHIFT =
            R.drawable.ime_btn_func_3x4_shift_blk;
    private static final int ID_SHIFTED =
            R.drawable.ime_btn_func_3x4_shift_on_blk;
    private static final int ID_SHIFT_LOCKED =
            R.drawable.ime_btn_func_3x4_shift_lock_blk;

    public PhonepadShiftKey(Context context, KeyDescriptor parsedValue,
            KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
    }

    @Override
    protected Drawable getKeyIconAsEffect(ShiftStatus shiftStatus, boolean zoomed) {
        // SHIFTED maps to the shift-on icon and CAPS_LOCKED to the lock icon; any other state, or
        // a null state, gets the unshifted icon.
        if (shiftStatus != null) {
            switch (shiftStatus) {
                case SHIFTED:
                    return mDrawableShiftOn;
                case CAPS_LOCKED:
                    return mDrawableShiftLock;
                default:
                    return mDrawableUnshift;
            }
        }
        return mDrawableUnshift;
    }

    @Override
    protected void initImageResource(Context context) {
        // Without a theme instance the drawable fields are left unchanged. Each lookup defaults to
        // null, so a drawable missing from the theme leaves that state without an image. The
        // locked background comes from a keypad-specific resource, not from the normal key
        // background.
        ThemeResources themeResources = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(themeResources)) {
            return;
        }
        mDrawableUnshift = themeResources.getDrawableOrDefault(ID_UNSHIFT, null);
        mDrawableShiftOn = themeResources.getDrawableOrDefault(ID_SHIFTED, null);
        mDrawableShiftLock = themeResources.getDrawableOrDefault(ID_SHIFT_LOCKED, null);
        mBackground = themeResources.getDrawableOrDefault(ID_BACKGROUND, null);
        mBackgroundLocked = themeResources.getDrawableOrDefault(
                R.drawable.ime_keypad_btn_shift_on, null);
    }
}
