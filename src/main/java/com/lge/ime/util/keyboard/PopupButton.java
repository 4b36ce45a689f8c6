/*
 * Describes the buttons of a keyboard popup. Each has a negative key code, a normal and pressed
 * icon, an alternate icon pair, a label and an extended flag. The three shorter constructors all
 * funnel into the seven-argument one, and each decides how the icon slots and flags are filled.
 * Constants are shared singletons, yet setIcons rewrites their icon fields, so a change is seen by
 * every later getIcon or getAltIcon caller in the process.
 */
package com.lge.ime.util.keyboard;

import com.lge.ime.R;

public enum PopupButton {
        SETTINGS(-8, R.drawable.editor_btn_effect_setting_icon, R.drawable.editor_btn_effect_setting_icon_pressed, R.drawable.ime_keypad_icon_popup_setting, R.drawable.ime_keypad_icon_popup_setting, R.string.sp_settings),
        VOICE(-21, R.drawable.ime_keypad_icon_mic_s, R.drawable.ime_keypad_icon_mic_s_pressed, R.drawable.ime_keypad_icon_mic_normal, R.drawable.ime_keypad_icon_mic_normal, R.string.sp_voice_input_NORMAL),
        HANDWRITING(-23, R.drawable.ime_keypad_icon_handwriting_l, R.drawable.ime_keypad_icon_handwriting_l_pressed, R.drawable.ime_keypad_icon_handwriting_normal, R.drawable.ime_keypad_icon_handwriting_normal, R.string.sp_handwriting_input_NORMAL),
        CLIPTRAY(-22, R.drawable.ime_keypad_icon_popup_cliptray_icon, R.drawable.ime_keypad_icon_popup_cliptray_icon_pressed, R.drawable.ime_keypad_icon_popup_cliptray_normal, R.drawable.ime_keypad_icon_popup_cliptray_normal, R.string.sp_clip_tray),
        /**
         * FLOATING_MODE and DOCK_MODE share code -24 and the same label resource, so neither can
         * tell them apart.
         */
        FLOATING_MODE(-24, R.drawable.ime_keypad_icon_popup_floating_normal, R.drawable.ime_keypad_icon_popup_floating_normal, R.string.keyboard_type_floating),
        DOCK_MODE(-24, R.drawable.ime_keypad_icon_popup_fullsize_normal, R.drawable.ime_keypad_icon_popup_fullsize_normal, R.string.keyboard_type_floating),
        BACK_TO_KEYPAD(-25, R.drawable.ime_keypad_icon_keypad_l, R.drawable.ime_keypad_icon_keypad_l_pressed, R.drawable.ime_keypad_icon_keypad_l, R.drawable.ime_keypad_icon_keypad_l, R.string.sp_keyboard_input),
        LAYOUT(-11, R.drawable.ime_keypad_icon_popup_layout_normal, R.drawable.ime_keypad_icon_popup_layout_normal, R.string.sp_language_change),

        HANJA(-73, R.drawable.ime_keypad_icon_popup_hanja_icon, R.drawable.ime_keypad_icon_popup_hanja_icon_pressed, R.drawable.ime_keypad_icon_popup_hanja_normal, R.drawable.ime_keypad_icon_popup_hanja_normal, R.string.sp_hanja),
        MYANIMOJI(-104, R.drawable.ime_keypad_icon_popup_my_animoji_icon, R.drawable.ime_keypad_icon_popup_my_animoji_icon_pressed, R.drawable.ime_keypad_icon_popup_my_animoji_normal, R.drawable.ime_keypad_icon_popup_my_animoji_normal, R.string.sp_ani_sticker),
        MYAVATAR(-102, R.drawable.ime_keypad_icon_popup_my_avatar_icon, R.drawable.ime_keypad_icon_popup_my_avatar_icon_pressed, R.drawable.ime_keypad_icon_popup_my_avatar_normal, R.drawable.ime_keypad_icon_popup_my_avatar_normal, R.string.sp_avatar_sticker),
        MYEMOJI(-103, R.drawable.ime_keypad_icon_popup_my_emoji_icon, R.drawable.ime_keypad_icon_popup_my_emoji_icon_pressed, R.drawable.ime_keypad_icon_popup_my_emoji_normal, R.drawable.ime_keypad_icon_popup_my_emoji_normal, R.string.sp_my_emoji),
        SEARCH_GIF(-111, R.drawable.ime_keypad_icon_popup_search_gif_icon, R.drawable.ime_keypad_icon_popup_search_gif_icon_pressed, R.drawable.ime_keypad_icon_popup_search_gif_normal, R.drawable.ime_keypad_icon_popup_search_gif_normal, R.string.sp_search_gif),
        INSTANT_CAPTURE(-115, R.drawable.ime_keypad_icon_popup_instant_capture_main_icon, R.drawable.ime_keypad_icon_popup_instant_capture_main_icon_pressed, R.drawable.ime_keypad_icon_popup_instant_capture_main_normal, R.drawable.ime_keypad_icon_popup_instant_capture_main_normal, R.string.sp_instant_capture),
        DUAL_KEYBOARD(-116, R.drawable.ime_keypad_icon_popup_dual_keyboard_main_icon, R.drawable.ime_keypad_icon_popup_dual_keyboard_main_icon_pressed, R.drawable.ime_keypad_icon_popup_dual_keyboard_main_normal, R.drawable.ime_keypad_icon_popup_dual_keyboard_main_normal, R.string.sp_dual_keyboard),
        /**
         * With no label argument this constant gets -1 as its label, not a resource id.
         */
        LIVE_MESSAGE(-117, R.drawable.ime_keypad_icon_popup_live_message_icon, R.drawable.ime_keypad_icon_popup_live_message_icon_pressed, R.drawable.ime_keypad_icon_popup_live_message_normal, R.drawable.ime_keypad_icon_popup_live_message_normal),
        ;
        private final int code;
        /**
         * Left non-final, unlike code, extended and label, so setIcons can replace all four icon
         * fields.
         */
        private int icon;
        private int iconPressed;
        private final boolean extended;
        private int altIcon;
        private int altIconPressed;
        private final int label;

    /**
     * Puts the given pair into the alternate slots, sets icon and iconPressed to 0 and sets
     * extended to false. FLOATING_MODE, DOCK_MODE and LAYOUT use it, so LAYOUT's getIcon returns 0
     * while getAltIcon returns its drawable.
     */
    PopupButton(int code, int icon, int iconPressed, int label) {
        this(code, 0, 0, icon, iconPressed, label, false);
    }

        /**
         * Used only by LIVE_MESSAGE; it sets the label to -1 and extended to true.
         */
        PopupButton(int code, int icon, int iconPressed, int altIcon, int altIconPressed) {
                this(code, icon, iconPressed, altIcon, altIconPressed, -1, true);
        }

        /**
         * Every constant given both icon pairs and a label uses this constructor and is extended.
         */
        PopupButton(int code, int icon, int iconPressed, int altIcon, int altIconPressed, int label) {
                this(code, icon, iconPressed, altIcon, altIconPressed, label, true);
        }

        PopupButton(int code, int icon, int iconPressed, int altIcon, int altIconPressed,int label, boolean extended) {
                this.code = code;
                this.icon = icon;
                this.iconPressed = iconPressed;
                this.extended = extended;
                this.altIcon = altIcon;
                this.altIconPressed = altIconPressed;
                this.label = label;
        }

        public int getCode() {
                return code;
        }

        public int getIcon() {
                return icon;
        }

    public int getAltIcon() {
        return altIcon;
    }

        public int getIconPressed() {
                return iconPressed;
        }

    public int getAltIconPressed() {
        return altIconPressed;
    }

        /**
         * True for constants built with both icon pairs; false for FLOATING_MODE, DOCK_MODE and
         * LAYOUT.
         */
        public boolean isExtended() {
                return extended;
        }

        public int getLabel() {
                return label;
        }

        /**
         * Changes this shared constant in place and returns it for chaining. An enum constant
         * exists once per class loader, so the new icons persist until the next call.
         */
        public PopupButton setIcons(int icon, int iconPressed, int altIcon, int altIconPressed) {
                this.icon = icon;
                this.iconPressed = iconPressed;
                this.altIcon = altIcon;
                this.altIconPressed = altIconPressed;
                return this;
        }

}
