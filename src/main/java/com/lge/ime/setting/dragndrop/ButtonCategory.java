/*
 * Defines the kinds of buttons on the personalization screen. Each kind records whether it can be
 * dragged, whether it can be taken out of the combination row, a label string resource and an icon
 * drawable resource, where 0 means no label or no icon.
 */
package com.lge.ime.setting.dragndrop;

import com.lge.ime.R;
import com.lge.ime.util.common.TargetUtil;

public enum ButtonCategory {
    SPACE(false, false, 0, R.drawable.ime_keypad_personalized_spacebar),
    SETTING(true, true, R.string.personalization_setting_key_with_icon,
       R.drawable.setting_button_combination_icon_basic),
    SYMBOL1(true, true, R.string.personalization_symbol_key_with_icon,
       R.drawable.symbol_button_combination_icon_basic),
    SYMBOL2(true, true, R.string.personalization_symbol_key_with_icon,
       R.drawable.symbol_button_combination_icon_basic),
    LANGUAGE(false, true, 0,
             R.drawable.ime_personalize_icon_bg_language),
    DUMMY(false, true, 0, 0);

    private final int labelRes;
    private final int iconRes;
    private final boolean movable;
    private final boolean removable;

    ButtonCategory(boolean movable, boolean removable, int labelRes, int iconRes) {
        this.movable = movable;
        this.removable = removable;
        this.labelRes = labelRes;

        // Enum constructors run once, when the class is initialized, so the spacebar icon chosen
        // from TargetUtil.isVZWOpearator() stays fixed for the life of the process.
        if (iconRes == R.drawable.ime_keypad_personalized_spacebar && TargetUtil.isVZWOpearator()) {
            this.iconRes = R.drawable.ime_keypad_personalized_spacebar_vzw;
        } else {
            this.iconRes = iconRes;
        }
    }

    public int getIconRes() { return iconRes; }
    public int getLabelRes() { return labelRes; }

    public boolean isRemovable() { return removable; }
    public boolean isMovable() { return movable; }
}
