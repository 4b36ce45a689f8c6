/*
 * Delimiter key that changes its look only when ProfileUtil reports China as the default region.
 * In that case the descriptor gets a China-only label. In PINYIN mode it also gets function-key
 * label colors and a function-key background from ThemeResources. Other regions keep the
 * descriptor as parsed. The changes are made in the constructor, after the superclass has been
 * built from the same descriptor.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.nullcheck.DebugAssert;

public class ChineseDelimiterKey extends Key {
    private static final int ON_CHINA_LABEL_RES_ID = R.string.in_china_only_delimiter_key_label;
    private static final int ON_CHINA_IN_QWERTY_LABEL_COLOR_RES_ID =
            R.color.lgekeyboard_key_function_color;
    private static final int ON_CHINA_IN_QWERTY_LABEL_PRESSED_COLOR_RES_ID =
            R.color.lgekeyboard_key_function_pressed_color;
    private static final int ON_CHINA_IN_QWERTY_BACKGROUND_RES_ID =
            R.drawable.btn_keyboard_key_function;

    public ChineseDelimiterKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);
        // Both are needed: the context for the profile and resources, and the layout for the input
        // mode.
        if (!DebugAssert.checkNull(context) && !DebugAssert.checkNull(keyboardLayout)) {
            final ProfileUtil pu = ProfileUtil.getInstance(context);
            final KeyboardRegion defaultRegion = pu.getDefaultProfile();

            if (defaultRegion == KeyboardRegion.China) {
                setChinaRegionKeyFeatures(context, keyDescriptor, keyboardLayout.getInputMode());
            }
        }
    }

    /**
     * Static, so it works only on the descriptor and context passed in. A null Resources or
     * ThemeResources leaves the descriptor untouched.
     */
    private static void setChinaRegionKeyFeatures(final Context context,
            final KeyDescriptor keyDescriptor,
            final InputMode inputMode) {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        final Resources resources = context.getResources();
        final ThemeResources themeResources = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(resources) || DebugAssert.checkNull(themeResources)) {
            return;
        }

        keyDescriptor.keyLabel = resources.getString(ON_CHINA_LABEL_RES_ID);

        // Only PINYIN mode gets the function-key styling; in other modes, or with a null mode,
        // only the label changes.
        if (!DebugAssert.checkNull(inputMode) && inputMode.equals(InputMode.PINYIN)) {
            // leftOffset and topOffset carry label colors here, normal and pressed, just as
            // EmojiKey's drawKeyLabel reads them. 0 is the fallback when the theme lacks the
            // color.
            keyDescriptor.leftOffset = themeResources
                    .getColorOrDefault(ON_CHINA_IN_QWERTY_LABEL_COLOR_RES_ID, 0);
            keyDescriptor.topOffset = themeResources
                    .getColorOrDefault(ON_CHINA_IN_QWERTY_LABEL_PRESSED_COLOR_RES_ID, 0);
            keyDescriptor.normalBackground = themeResources
                    .getDrawableOrDefault(ON_CHINA_IN_QWERTY_BACKGROUND_RES_ID, null);
        }
    }
}
