/*
 * Decides whether a touch falls in the keyboard's edge margins: the bottom area for one-hand use,
 * or the side margins. The side margin comes from the dual-keyboard value in dual keyboard mode
 * and from the landscape value otherwise.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.content.Context;
import android.view.MotionEvent;

import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.cliptray.DisplayUtil;

public class TouchEdgeDetector {

	public static boolean isOnEdge(Context context, Keyboard keyboard, MotionEvent motion) {

		if (keyboard == null || motion == null) {
			return false;
		}

		// Uses the pointer that caused this action, so a second finger is judged by its own
		// position.
		float x = motion.getX(motion.getActionIndex());
		float y = motion.getY(motion.getActionIndex());
		int landscapeMargin;

		if (DisplayUtil.isDualKeyboardMode(context)) {
			// The dual margin is truncated to whole pixels.
			landscapeMargin = (int) keyboard.getDualKeyboardLandscapeMargin();
		} else {
			landscapeMargin = keyboard.getLandscapeMargin();
		}

		// Touches in the bottom margin or in the side margins count as edge touches.
		if (y > keyboard.getHeight() - keyboard.getBottomMarginForOneHand()) {
			return true;
		}

		// With a width of 1000 and a margin of 50, x below 50 or above 950 counts as an edge
		// touch.
		if (x < landscapeMargin || x > keyboard.getWidth() - landscapeMargin) {
			return true;
		} 

		return false;
		
    }
}
