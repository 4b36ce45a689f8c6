/*
 * Runs on the overlay's draw thread: it locks the SurfaceView canvas, draws the key overlay onto
 * it and posts the result. It tells ProgressHandler to show the progress views before drawing and
 * to hide them afterwards.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;

class ProgressDrawTask implements Runnable {
	final ProgressOverlay owner;

	ProgressDrawTask(ProgressOverlay rw) {
		owner = rw;
	}

	@Override
	public void run() {
		if (owner.surfaceView == null) {
			return;
		}
		SurfaceHolder holder = owner.surfaceView.getHolder();
		if (holder == null) {
			return;
		}
		try {
			Canvas c = holder.lockCanvas();
			if (c == null) {
				return;
			}
			Surface s = holder.getSurface();
			if (s == null || !s.isValid()) {
				return;
			}
			// Message 10 shows the progress views and 20 hides them; both are handled on the
			// handler's thread.
			owner.handler.sendEmptyMessage(10);
			owner.drawOverlay(c);
			holder.unlockCanvasAndPost(c);
			owner.handler.sendEmptyMessage(20);
		} catch (IllegalArgumentException e) {
			// A failure to lock or post the canvas still hides the progress views.
			owner.handler.sendEmptyMessage(20);
		}
	}
}
