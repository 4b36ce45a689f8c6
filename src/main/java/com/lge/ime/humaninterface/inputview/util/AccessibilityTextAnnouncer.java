/*
 * Runnable posted by an AccessibilityTextView that, when run, announces the view's content
 * description through AccessibilityUtil, and skips a null or empty description.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.text.TextUtils;

import com.lge.ime.util.AccessibilityUtil;

class AccessibilityTextAnnouncer implements Runnable {
	final AccessibilityTextView textView;

	AccessibilityTextAnnouncer(AccessibilityTextView tv) {
		textView = tv;
	}

	@Override
	public void run() {
		CharSequence description = textView.getContentDescription();
		if (TextUtils.isEmpty(description)) {
			return;
		}
		AccessibilityUtil.announceFocusDescription(textView.getContentDescription());
	}
}
