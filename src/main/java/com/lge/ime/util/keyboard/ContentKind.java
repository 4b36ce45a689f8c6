/*
 * Lists keyboard content features and toggle buttons. Each constant records whether it toggles and
 * may hold a string resource, which getDisplayName turns into a label with a capital first letter.
 * It falls back to the constant's name when there is no context, no resources or no text.
 */
package com.lge.ime.util.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;

/**
 * Keyboard content and toggle buttons, with an optional localized label.
 */
public enum ContentKind {
        ToggleButton(true),
        SpecialContent(false, R.string.sp_special_content),
        Emoji(false, R.string.sp_emoji),
        MyAvatar(false, R.string.sp_avatar_sticker),
        MyAnimoji(false, R.string.sp_ani_sticker),
        MyEmoji(false, R.string.sp_my_emoji),
        GoogleVoiceInput(false, R.string.sp_voice_input_NORMAL),
        IMESettings(false, R.string.sp_settings),
        ClipTray(false, R.string.sp_clip_tray),
        Handwriting(false, R.string.sp_handwriting_input_NORMAL),
        Hanja(false, R.string.sp_hanja),
        Floating(false, R.string.keyboard_type_floating),
    SearchGIF(false, R.string.sp_search_gif),
    InstantCapture(false, R.string.sp_instant_capture),
    DualKeyboard(false, R.string.sp_dual_keyboard),
    LiveMessage(false),
        ExtendedArrow(true);
        /**
         * Stays 0 for constants built with the one-argument constructor, which getDisplayName
         * treats as having no string resource.
         */
        int labelRes;
        boolean toggleable;

        private ContentKind(boolean isToggle) {
                this.toggleable = isToggle;
        }

        private ContentKind(boolean isToggle, int labelRes) {
                this.toggleable = isToggle;
                this.labelRes = labelRes;
        }

        public String getDisplayName(Context context) {
                if(context == null) {
                        return toString();
                }
        // Without a resource only LiveMessage gets a label, from ImeFeatures.getPackageLabel;
        // ToggleButton and ExtendedArrow return their constant names.
        if(labelRes == 0) {
            switch(this) {
                case LiveMessage:
                    return ImeFeatures.getPackageLabel(context, LiveMessage);
                default:
                    return toString();
            }
        }
                Resources resources = context.getResources();
                if(resources == null) {
                        return toString();
                }
                String str = resources.getString(labelRes);
                if(!TextUtils.isEmpty(str)) {
                        // Upper-cases only the first character, so "abc def" becomes "Abc def"; an
                        // empty string falls back to the constant name.
                        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
                } else {
                        return toString();
                }
        }

        public boolean isToggleable() {
                return toggleable;
        }
}
