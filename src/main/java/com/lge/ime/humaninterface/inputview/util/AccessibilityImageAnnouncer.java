/*
 * Runnable posted by an AccessibilityImageView that, when run, announces the view's content
 * description through AccessibilityUtil, and skips a null or empty description.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.text.TextUtils;

import com.lge.ime.util.AccessibilityUtil;

class AccessibilityImageAnnouncer implements Runnable {
	final AccessibilityImageView imageView;

	AccessibilityImageAnnouncer(AccessibilityImageView i) {
		imageView = i;
	}

	@Override
	public void run() {
		CharSequence description = imageView.getContentDescription();
		if (TextUtils.isEmpty(description)) {
			return;
		}
		AccessibilityUtil.announceFocusDescription(imageView.getContentDescription());
	}
}
