/*
 * Draws an overlay that colors each key's area on a transparent SurfaceView kept on top, tracing
 * the keyboard row by row with InputControl.detectKey. A progress bar and a percent text show how
 * far the trace has gone. start() builds the views and the workers and marks the overlay active;
 * scheduleRedraw() then posts ProgressThreadStarter one second later, which starts the draw thread
 * running ProgressDrawTask. That task locks the canvas and calls drawOverlay off the main thread,
 * and all view changes travel back as messages 10, 20 and 30 through ProgressHandler.
 * hideProgress() or a hidden input view interrupts the thread.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.logic.input.InputControl;

import java.util.HashMap;

public class ProgressOverlay {
	private Context context;
	private HashMap<IKey, Integer> keyIndexMap;
	private Keyboard keyboard;
	ProgressBar progressBar;
	SurfaceView surfaceView;
	TextView percentText;
	Thread drawThread;
	private InputControl inputLogic;
	private Runnable restartTask;
	/**
	 * Built with no Looper argument, so its messages run on the thread that created this overlay;
	 * the draw thread uses it for every view change.
	 */
	final Handler handler;
	private boolean active = false;

	public ProgressOverlay(Context context, InputControl inputLogic, Keyboard keyboard) {
		this.context = context;
		this.keyboard = keyboard;
		this.inputLogic = inputLogic;
		this.handler = new ProgressHandler(this);
	}

	/**
	 * Called from inside the draw loop. When the service no longer shows its input view, it
	 * interrupts the live draw thread, and the next Thread.sleep in drawOverlay then throws, which
	 * ends the trace.
	 */
	private void interruptIfInputViewHidden() {
		if (inputLogic == null) {
			return;
		}
		InputMethodService sImeService = inputLogic.getInputMethodService();
		if (sImeService == null) {
			return;
		}
		if (!sImeService.isInputViewShown() && drawThread != null && drawThread.isAlive()) {
			drawThread.interrupt();
		}
	}

	private void ensureWorkers() {
		// Each worker is created once and kept; ProgressThreadStarter starts the thread only while
		// it is still NEW, because a Thread can be started only once.
		if (restartTask == null) {
			restartTask = new ProgressThreadStarter(this);
		}
		if (drawThread == null) {
			drawThread = new Thread(new ProgressDrawTask(this));
		}
	}

	private void ensureViews() {
		if (surfaceView == null) {
			surfaceView = new SurfaceView(this.context);
			surfaceView.setZOrderOnTop(true);
			surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		if (progressBar == null) {
			progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			progressBar.setVisibility(View.GONE);
		}
		if (percentText == null) {
			percentText = new TextView(context);
			percentText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			percentText.setGravity(Gravity.CENTER);
			percentText.setVisibility(View.GONE);
		}
	}

	public boolean isActive() {
		return active;
	}

	public void hideProgress() {
		// Does nothing before start(). ensureViews creates the progress bar and the percent text
		// together, and the interrupt ends a running trace through the catch in drawOverlay.
		if (!active) {
			return;
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			percentText.setVisibility(View.GONE);
		}
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public TextView getPercentText() {
		return percentText;
	}

	public boolean start() {
		if (context == null) {
			return false;
		}
		ensureViews();
		ensureWorkers();
		active = true;
		return true;
	}

	void drawOverlay(Canvas canvas) {
		// The touch-area quality is also the sampling step in pixels on both axes: 1 samples every
		// pixel and 4 every fourth pixel. A value of 0, or no keyboard, means there is nothing to
		// trace.
		int minDistance = keyboard == null ? 0 : keyboard.getDrawingTouchAreaQuality();
		Paint[] paints;
		if (canvas == null || minDistance == 0 || inputLogic == null) {
			handler.sendEmptyMessage(20);
			return;
		}
		int height = keyboard.getHeight();
		int width = keyboard.getWidth();
		paints = this.createPaints(minDistance);
		IKey pastIKey = null;
		Rect pastRect = null;
		int pastPointX = -1;
		int x;
		int y = 0;
		Message msg;
		while (y < height) {
			msg = Message.obtain();
			msg.what = 30;
			// Percent of rows done, truncated: y of 50 with a height of 200 gives 25.
			msg.obj = (int) ((double) y / height * 100);
			handler.sendMessage(msg);
			try {
				// The sleep turns a pending interrupt into an InterruptedException, which the
				// catch below handles.
				Thread.sleep(0, 1);
				interruptIfInputViewHidden();
				for (x = 0; x < width; x += minDistance) {
					// Only the very first sample of the trace just records its key; pastIKey
					// carries over from one row to the next.
					if (pastIKey == null) {
						pastIKey = inputLogic.detectKey(x, y);
						pastRect = pastIKey.getGraphicalRect();
						continue;
					}
					IKey currentKey = inputLogic.detectKey(x, y);
					// A key change at x ends the previous key's run, which is drawn up to x in
					// that key's color, and a new run starts at x.
					if (pastIKey != currentKey) {
						// getKeyIndex gives each key a stable index, and the modulo 49 picks one
						// of the first 49 paints.
						canvas.drawLine(pastPointX, y, x, y, paints[this.getKeyIndex(pastIKey) % (paints.length - 1)]);
						pastIKey = currentKey;
						pastPointX = x;
						pastRect = pastIKey.getGraphicalRect();
					} else {
						// Inside the same key the middle is skipped: for a rect 100 wide at left 0
						// the offset is 20, so any x from 21 to 79 jumps ahead by 61 before the
						// loop adds the step, and only the outer fifths are sampled.
						int offset = (int) (pastRect.width() / 5d);
						if (pastRect.contains(x, y) && x > pastRect.left + offset && x < pastRect.right - offset) {
							x += offset * 3 + 1;
						}
					}
				}
				// Closes the row by drawing the open run to the right edge.
				if (pastPointX != -1) {
					canvas.drawLine(pastPointX, y, width, y, paints[this.getKeyIndex(pastIKey) % (paints.length - 1)]);
					pastPointX = 0;
				}
			} catch (Exception e) {
				// Any failure, an interrupt included, clears the canvas and hides the progress
				// views.
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				handler.sendEmptyMessage(20);
				return;
			}
			y += minDistance;
		}
	}

	/**
	 * Indices are handed out in order of first sight: the first key gets 0 and the next new key
	 * gets 1. setKeyboard clears the map, so the numbering starts again.
	 */
	private int getKeyIndex(IKey key) {
		if (keyIndexMap == null) {
			keyIndexMap = new HashMap<IKey, Integer>();
		}
		Integer index = keyIndexMap.get(key);
		if (index == null) {
			keyIndexMap.put(key, keyIndexMap.size());
			return keyIndexMap.size() - 1;
		}
		return index;
	}

	private Paint[] createPaints(int minDistance) {
		int alpha = 0;
		switch (minDistance) {
		case 1:
			alpha = 100;
			break;
		case 2:
			alpha = 150;
			break;
		case 3:
			alpha = 200;
			break;
		default:
			alpha = 255;
		}
		Paint[] paints = new Paint[50];
		for (int i = 0; i < 50; i++) {
			paints[i] = new Paint();
			// Picks a random RGB value below 0xFFFFFF. The alpha then depends on the step: a step
			// of 1 gives 100, 2 gives 150, 3 gives 200 and any other step gives 255.
			paints[i].setColor((int) (Math.random() * ((1 << 24) - 1)));
			paints[i].setAlpha(alpha);
		}
		return paints;
	}

	public void scheduleRedraw() {
		// Only after start(); ProgressThreadStarter runs on the handler's thread after a
		// one-second delay.
		if (!active) {
			return;
		}
		handler.postDelayed(restartTask, 1000);
	}

	public void setKeyboard(final Keyboard keyboard) {
		// Ignored unless the overlay is active. Clearing the map means the new keyboard's keys get
		// fresh color indices.
		if (!active) {
			return;
		}
		this.keyboard = keyboard;
		if (keyIndexMap != null)
			keyIndexMap.clear();
	}
}
