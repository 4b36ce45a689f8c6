/*
 * Snaps a partly scrolled emoji pager to a page boundary when message 50 arrives. It reads and
 * then resets the scroll fields of the owning EmojiKeyboardView, and it skips the recent category
 * and missing views.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.util.DisplayInfo;

class EmojiScrollHandler extends Handler {
   final EmojiKeyboardView view;

   EmojiScrollHandler(EmojiKeyboardView view) {
      this.view = view;
   }

   @Override
   public void handleMessage(Message message) {
      if(message.what == 50 && this.view.currentCategory != EmojiCategory.RECENT && this.view.viewPager != null && this.view.emojiKeyboard != null) {
         DisplayInfo displayInfo = DisplayInfo.getInstance((Context) this.view.context);
         // Snapping is refused when there is no display info, or when orientation is 1 and the
         // scroll state is not idle (0).
         boolean canSnap = !(displayInfo == null || displayInfo.getOrientation() == 1 && this.view.scrollState != 0);

         if(this.view.scrollOffsetPixels != 0 && canSnap) {
            int width = this.view.emojiKeyboard.getWidth();
            int scrollX;
            boolean snapToPage;
            // For example, with width 1000 and offset 600 moving forward, the pager scrolls by 400
            // onward without selecting a page. With offset 600 moving backward, or offset 300, it
            // scrolls back by the offset and selects scrollPosition.
            if(width / 2 < this.view.scrollOffsetPixels) {
               if(this.view.movingForward) {
                  scrollX = width - this.view.scrollOffsetPixels;
                  snapToPage = false;
               } else {
                  scrollX = this.view.scrollOffsetPixels * -1;
                  snapToPage = true;
               }
            } else {
               scrollX = this.view.scrollOffsetPixels * -1;
               snapToPage = true;
            }

            this.view.viewPager.scrollBy(scrollX, 0);
            if(snapToPage) {
               this.view.selectPage(this.view.scrollPosition);
               this.view.viewPager.setCurrentItem(this.view.scrollPosition, true);
            }

            // Clearing the offset makes a repeated message a no-op until new scrolling happens.
            this.view.scrollOffsetPixels = 0;
         }
      }

   }
}
