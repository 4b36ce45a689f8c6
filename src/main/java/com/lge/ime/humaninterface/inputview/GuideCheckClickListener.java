/*
 * Handles the click on the guide dialog: it saves the checkbox choice to preferences and then
 * dismisses the owner's current dialog.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.View;
import android.widget.CheckBox;

import com.lge.ime.util.common.TargetUtil;
import com.lge.ime.util.prefs.Prefs;

class GuideCheckClickListener implements View.OnClickListener {
    final InitGuidePopupManager owner;
    final CheckBox guideCheckBox;

    GuideCheckClickListener(InitGuidePopupManager owner, CheckBox checkBox) {
        this.owner = owner;
        this.guideCheckBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // With a context, TargetUtil.isVZWOpearator() true and the box checked, the tips setting
        // is set to 0; otherwise the dock key guide flag is stored as the inverse of the box, so
        // checked stores false.
        if (this.owner.context == null || !TargetUtil.isVZWOpearator() || !this.guideCheckBox.isChecked()) {
            Prefs.putBoolean(this.owner.context, "boolean_need_init_guide_for_dock_key", !this.guideCheckBox.isChecked());
        } else {
            Prefs.putInt(this.owner.context, "help_settings_lg_keyboard_tips", 0);
        }
        this.owner.dismissCurrentDialog();
    }
}
