/*
 * Finds the toggle button inside the toggle layout and announces its content description for
 * accessibility. A comma and the disabled string are appended when the button's alpha is below
 * 1.0. Nothing is announced when resources are missing, the button is not found or its description
 * is empty.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.util.AccessibilityUtil;

class ToggleAnnouncer implements Runnable {

    final SmartToolToggleWrapperLayout toggleLayout;

    ToggleAnnouncer(final SmartToolToggleWrapperLayout toggleLayout) {
        this.toggleLayout = toggleLayout;
    }

    @Override
    public void run() {
        final ImageView toggleBtn = (ImageView) toggleLayout.findViewById(R.id.toggle_btn);
        final Resources res = toggleLayout.getResources();
        final CharSequence desc = toggleBtn != null ? toggleBtn.getContentDescription() : null;
        if (res == null || TextUtils.isEmpty(desc) || toggleBtn == null) {
            return;
        }
        final StringBuilder announcement = new StringBuilder(desc);
        if (toggleBtn.getAlpha() < 1.0f) {
            announcement.append(res.getString(R.string.comma_and_space));
            announcement.append(res.getString(R.string.sp_disabled));
        }
        AccessibilityUtil.announceFocusDescription(announcement);
    }

}
