/*
 * Implements the phone-pad key that turns the texting solution's prediction on and off, storing
 * the state in the boolean_prediction preference. The label comes from the texting solution info
 * at construction. Icons, background and disabled state are set in layout. Appearance follows
 * isSolutionToggleON, which reads the preference on every call. In this key the descriptor's
 * topOffset and leftOffset fields hold label colors.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.ime.R;
import com.lge.ime.definition.ISolutionToggleKey;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class PhonepadSolutionToggleKey extends Key implements ISolutionToggleKey {
    /**
     * The icon is placed 85% across and 15% down the key: a key at left 100, width 200, top 50,
     * height 100 puts it at (270, 65).
     */
    private static final float ICON_POSITION_X = 0.85f;
    private static final float ICON_POSITION_Y = 0.15f;
    private static final int DISABLED_ALPHA = 0x80000000;
    private final int LABEL_COLOR_WHEN_TOGGLE_ON;

    public PhonepadSolutionToggleKey(Context context, KeyDescriptor parsedValue,
            KeyboardLayout keyboardLayout) {
        super(context, parsedValue, keyboardLayout);
        parsedValue.keyLabel = loadLabel();
        ThemeResources themeResources = ThemeResources.getInstance(context);
        // Falls back to 0 when no theme instance exists.
        LABEL_COLOR_WHEN_TOGGLE_ON = themeResources != null ?
                themeResources.getColorOrDefault(R.color.guide_type_a_1_color, 0) : 0;
    }

    private Drawable loadKeyBackground() {
        ThemeResources themeResources = ThemeResources.getInstance(mContext);
        if (DebugAssert.checkNull(themeResources)) {
            return null;
        }
        return themeResources.getDrawableOrDefault(
                isSolutionToggleON() ? R.drawable.btn_phonpad_key_t9_on :
                        R.drawable.btn_keyboard_key_function, null);
    }

    private Drawable loadKeyIcon() {
        ThemeResources themeResources = ThemeResources.getInstance(mContext);
        if (DebugAssert.checkNull(themeResources)) {
            return null;
        }
        return themeResources.getDrawableOrDefault(
                isSolutionToggleON() ? R.drawable.ime_t9_on : R.drawable.ime_t9_off, null);
    }

    private String loadLabel() {
        SolutionLoader loader =
                SolutionLoader.getInstance(mContext, SolutionType.Texting);
        if (DebugAssert.checkNull(loader)) {
            return null;
        }
        SolutionInfo solutionInfo = loader.getSolutionInfo();
        if (DebugAssert.checkNull(solutionInfo)) {
            return null;
        }
        return solutionInfo.getSolutionToggleKeyLabel();
    }

    @Override
    protected int getIconPositionX() {
        return (int) (mGraphicalRect.left + mGraphicalRect.width() * ICON_POSITION_X);
    }

    @Override
    protected int getIconPositionY() {
        return (int) (mGraphicalRect.top + mGraphicalRect.height() * ICON_POSITION_Y);
    }

    @Override
    protected int getKeyLabelColor(boolean zoomed) {
        // Zoomed labels use topOffset. Otherwise the label uses the toggle-on color when
        // prediction is on, else leftOffset, which layout fades when the key is disabled.
        return zoomed ? mParsedValue.topOffset :
                (isSolutionToggleON() ? LABEL_COLOR_WHEN_TOGGLE_ON : mParsedValue.leftOffset);
    }

    @Override
    public boolean isSolutionToggleON() {
        // A disabled key always reports off, whatever the stored preference says.
        return !isDisabled() && Prefs.getBooleanResource(
                mContext, "boolean_prediction", R.bool.pref_defval_keypad_prediction);
    }

    @Override
    public void layout(KeyboardOptions keyboardOptions, Rect row, Rect keyboard, int index) {
        super.layout(keyboardOptions, row, keyboard, index);
        // Private fields are disabled before the drawables load, so the key gets the off images
        // and the faded label color.
        if (!DebugAssert.checkNull(keyboardOptions) &&
                EditorInfoUtils.isPrivateField(keyboardOptions.getEditorInfo())) {
            setDisabled(true);
        }
        if (DebugAssert.checkNull(mParsedValue)) {
            return;
        }
        Drawable icon = loadKeyIcon();
        Drawable bg = loadKeyBackground();
        // The same icon serves both the focus and selected states.
        mParsedValue.focusBackground = icon;
        mParsedValue.selectedBackground = icon;
        mParsedValue.normalBackground = bg;
        // For example 0xFF336699 becomes 0x80336699. Since & binds tighter than |, the color bits
        // are kept and only the alpha byte changes.
        if (isDisabled()) {
            // Replace the alpha channel of the label color with half transparency
            mParsedValue.leftOffset = mParsedValue.leftOffset & 0xffffff | DISABLED_ALPHA;
        }
    }

    /**
     * Flips the stored preference and returns the new value. Within this class the drawables are
     * reloaded only in layout, so the key shows the new state after its next layout.
     */
    public boolean toggleUsingSolution() {
        boolean result =
                !Prefs.getBooleanResource(
                        mContext, "boolean_prediction", R.bool.pref_defval_keypad_prediction);
        Prefs.putBoolean(mContext, "boolean_prediction", result);
        return result;
    }
}
