/*
 * Speaks the arrow view's content description through the accessibility helper and adds a disabled
 * suffix when the view is partly transparent. Nothing is announced when resources are missing or
 * the description is empty.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.util.AccessibilityUtil;

class ExtendedArrowAnnouncer implements Runnable {

    final ExtendedArrowImageView view;

    ExtendedArrowAnnouncer(final ExtendedArrowImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final Resources res = view.getResources();
        final CharSequence desc = view.getContentDescription();
        if (res == null || TextUtils.isEmpty(desc)) {
            return;
        }
        final StringBuilder announcement = new StringBuilder(desc);
        // Any alpha below 1.0 counts as disabled. For example, at 0.35 the announcement becomes
        // the description, the comma string and the disabled string.
        if (view.getAlpha() < 1.0f) {
            announcement.append(res.getString(R.string.comma_and_space));
            announcement.append(res.getString(R.string.sp_disabled));
        }
        AccessibilityUtil.announceFocusDescription(announcement);
    }

}
