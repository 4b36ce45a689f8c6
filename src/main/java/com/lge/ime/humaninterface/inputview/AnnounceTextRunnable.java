/*
 * Runs an accessibility announcement later: when executed, it hands the stored text to
 * AccessibilityUtil's focus-description announcer.
 */
package com.lge.ime.humaninterface.inputview;

import com.lge.ime.util.AccessibilityUtil;

class AnnounceTextRunnable implements Runnable {
   final EmojiIndicatorView view;
   final CharSequence text;

   AnnounceTextRunnable(EmojiIndicatorView view, CharSequence text) {
      this.view = view;
      this.text = text;
   }

   @Override
   public void run() {
      AccessibilityUtil.announceFocusDescription(text);
   }
}
