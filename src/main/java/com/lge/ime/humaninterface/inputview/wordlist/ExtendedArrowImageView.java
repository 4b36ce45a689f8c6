/*
 * An image view that, whenever it is asked to populate an accessibility-focused event and is
 * attached to a handler, posts a runnable built from itself once in each constructor. The post
 * happens before the event is populated.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

public class ExtendedArrowImageView extends ImageView {
    private final Runnable updateRunnable;

    public ExtendedArrowImageView(Context context) {
        super(context);
        this.updateRunnable = new ExtendedArrowAnnouncer(this);
    }

    public ExtendedArrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.updateRunnable = new ExtendedArrowAnnouncer(this);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event != null) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                // getHandler() is null while the view is detached from a window, so nothing is
                // posted then. The event is still populated the same way as in the normal path.
                if (getHandler() == null) {
                    return super.dispatchPopulateAccessibilityEvent(event);
                } else {
                    getHandler().post(updateRunnable);
                }
            }
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
