/*
 * Consumes every hover event on its view by returning true, without acting on it.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.MotionEvent;
import android.view.View;

class FloatingBoundaryHoverListener implements View.OnHoverListener {
   final FloatingBoundaryView view;

   FloatingBoundaryHoverListener(FloatingBoundaryView view) {
      this.view = view;
   }

   @Override
   public boolean onHover(View hoveredView, MotionEvent event) {
      return true;
   }
}
