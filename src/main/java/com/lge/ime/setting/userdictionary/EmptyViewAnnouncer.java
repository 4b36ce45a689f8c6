/*
 * Handler that, on message 0, sends an accessibility announcement if the fragment's word list is
 * still empty. It reads the fragment's package-visible adapter field and its view, and joins the
 * content descriptions of the two empty-state text views into one announcement event.
 */
package com.lge.ime.setting.userdictionary;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.AccessibilityUtil;

class EmptyViewAnnouncer extends Handler {

    final UserDictionaryFragment fragment;

    EmptyViewAnnouncer(UserDictionaryFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Only message 0 is acted on. The fragment posts it with a delay on resume and removes it
        // on pause. The count is checked when the message arrives, so words added during the delay
        // suppress the announcement.
        if (message.what == 0 && fragment.adapter != null
                && fragment.adapter.getCount() == 0) {
            View fragmentView = fragment.getView();
            if (fragmentView != null) {

                TextView emptyNoTextView = (TextView) fragmentView.findViewById(R.id.empty_no_contents);
                TextView emptyUdTextView = (TextView) fragmentView.findViewById(R.id.empty_ud);

                AccessibilityEvent event =
                        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                event.setPackageName(EmptyViewAnnouncer.class.getPackage().getName());
                event.setClassName(EmptyViewAnnouncer.class.getName());

                // Example: descriptions "A" and "B" give the single announcement "A. B".
                event.setContentDescription(
                        emptyNoTextView.getContentDescription()
                                + ". " + emptyUdTextView.getContentDescription());

                event.setEnabled(true);
                AccessibilityUtil.sendEvent(event);

            }
        }
    }
}
