/*
 * ImageView that watches for accessibility-focus events and posts an AccessibilityImageAnnouncer
 * to its handler, so the content description is announced later on the view's thread. Every event,
 * focus or not, still goes through the normal ImageView dispatch.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

public class AccessibilityImageView extends ImageView {

	private final Runnable announceTask;

	public AccessibilityImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		announceTask = new AccessibilityImageAnnouncer(this);
	}

	public AccessibilityImageView(Context context) {
		super(context);
		announceTask = new AccessibilityImageAnnouncer(this);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
			// getHandler() is null while the view is detached, so no announcement is queued then.
			if (getHandler() == null) {
				return super.dispatchPopulateAccessibilityEvent(event);
			}
			getHandler().post(announceTask);
		}
		return super.dispatchPopulateAccessibilityEvent(event);
	}
}
