package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

/**
 * Wrapper which posts an accessibility announcement when it gains accessibility focus.
 */
public class SmartToolToggleWrapperLayout extends FrameLayout {

    private final Runnable accessibilityUpdater;

    /**
     * Initializes the SmartToolToggleWrapperLayout with default accessibility announcer.
     */
    public SmartToolToggleWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        accessibilityUpdater = new ToggleAnnouncer(this);
    }

    /**
     * When this view gains accessibility focus (indicated by a TYPE_VIEW_ACCESSIBILITY_FOCUSED),
     * post to handler the task for an accessibility announcement.
     *
     * @param event The accessibility event which inserts the announcement.
     * @return the result of the default dispatch
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

        // The announcement is posted, not run inline, so it runs after this focus event is
        // dispatched.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

            // Handler potentially will be deallocated when accessibility event dispatched.
            if (getHandler() == null) {
                // With no handler, no announcement is posted; default dispatch still runs.
                return super.dispatchPopulateAccessibilityEvent(event);
            }
            getHandler().post(accessibilityUpdater);
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
