/*
 * Symbol mode key that changes its descriptor when ProfileUtil reports China as the default
 * region: it gets a China-only label and function-key label colors, and loses both icons. The
 * descriptor is kept in mKeyValue so the same changes can be applied again in layout, after the
 * superclass layout has run. In other regions the key behaves as a plain SymbolModeKey.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.lge.ime.R;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.nullcheck.DebugAssert;

public class ChineseSymbolModeKey extends SymbolModeKey {
    private static final int ON_CHINA_LABEL_RES_ID = R.string.in_china_only_symbol_mode_key_label;
    private static final int ON_CHINA_LABEL_COLOR_RES_ID =
            R.color.lgekeyboard_key_function_color;
    private static final int ON_CHINA_LABEL_PRESSED_COLOR_RES_ID =
            R.color.lgekeyboard_key_function_pressed_color;
    /**
     * The descriptor given to the constructor; stays null if the constructor returned early on a
     * null context.
     */
    private KeyDescriptor mKeyValue;

    public ChineseSymbolModeKey(final Context context, final KeyDescriptor keyDescriptor,
            final KeyboardLayout keyboardLayout) {
        super(context, keyDescriptor, keyboardLayout);

        if (DebugAssert.checkNull(context)) {
            return;
        }

        mKeyValue = keyDescriptor;

        // The region is checked here at construction and again on every layout call.
        final ProfileUtil pu = ProfileUtil.getInstance(context);
        final KeyboardRegion defaultRegion = pu.getDefaultProfile();

        if (defaultRegion == KeyboardRegion.China) {
            setChinaRegionKeyFeatures(context, mKeyValue);
        }
    }

    private static void setChinaRegionKeyFeatures(final Context context,
            final KeyDescriptor keyDescriptor) {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        final Resources resources = context.getResources();
        final ThemeResources themeResources = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(resources) || DebugAssert.checkNull(themeResources)) {
            return;
        }

        // Both icons are cleared, so only the label and its colors remain set for the China look.
        keyDescriptor.focusBackground = null;
        keyDescriptor.selectedBackground = null;
        keyDescriptor.keyLabel = resources.getString(ON_CHINA_LABEL_RES_ID);
        // As in ChineseDelimiterKey, leftOffset holds the normal label color and topOffset the
        // pressed one, with 0 when the theme lacks them.
        keyDescriptor.leftOffset = themeResources
                .getColorOrDefault(ON_CHINA_LABEL_COLOR_RES_ID, 0);
        keyDescriptor.topOffset = themeResources
                .getColorOrDefault(ON_CHINA_LABEL_PRESSED_COLOR_RES_ID, 0);
    }

    @Override
    public void layout(final KeyboardOptions keyboardOptions, final Rect clientRect,
            final Rect drawRect, final int keyPadding) {
        // The China features are reapplied after the superclass layout, so they are written after
        // anything that layout sets on the descriptor.
        super.layout(keyboardOptions, clientRect, drawRect, keyPadding);

        final ProfileUtil pu = ProfileUtil.getInstance(this.mContext);
        final KeyboardRegion defaultRegion = pu.getDefaultProfile();

        if (defaultRegion == KeyboardRegion.China) {
            setChinaRegionKeyFeatures(this.mContext, mKeyValue);
        }
    }
}
