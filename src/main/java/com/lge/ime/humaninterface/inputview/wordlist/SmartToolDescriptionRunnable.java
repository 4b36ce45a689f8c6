/*
 * Announces a smart tool button's description through accessibility, adding a disabled note when
 * the button's image is dimmed.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.util.AccessibilityUtil;

class SmartToolDescriptionRunnable implements Runnable {
    final SmartToolWrapperLayout layout;

    SmartToolDescriptionRunnable(SmartToolWrapperLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        ImageView imageView = layout.getImageView();
        Resources resources = layout.getResources();
        CharSequence imageDescription = imageView != null ? imageView.getContentDescription() : null;
        // A missing or empty description announces nothing; this check also guarantees that
        // imageView is non-null below.
        if (resources != null && !TextUtils.isEmpty(imageDescription)) {
            StringBuilder sb = new StringBuilder(imageDescription);
            // Any alpha below full opacity counts as disabled, so the announcement becomes the
            // description, then the comma-and-space string, then the disabled string.
            if (imageView.getAlpha() < 1.0F) {
                sb.append(resources.getString(R.string.comma_and_space));
                sb.append(resources.getString(R.string.sp_disabled));
            }
            AccessibilityUtil.announceDescription(sb);
        }
    }
}
