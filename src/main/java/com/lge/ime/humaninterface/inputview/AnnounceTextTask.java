/*
 * Deferred task that, when run, hands its stored text to
 * AccessibilityUtil.announceFocusDescription, so an announcement can be queued and made later.
 */
package com.lge.ime.humaninterface.inputview;

import com.lge.ime.util.AccessibilityUtil;

class AnnounceTextTask implements Runnable {

    final HandwritingView view;

    final CharSequence text;

    AnnounceTextTask(final HandwritingView view, final CharSequence text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        AccessibilityUtil.announceFocusDescription(this.text);
    }
}
