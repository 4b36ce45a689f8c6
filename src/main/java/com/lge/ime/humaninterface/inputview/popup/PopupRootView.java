package com.lge.ime.humaninterface.inputview.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Dim layer background after show POPUP
 * <p>
 * After POPUP is shown, the area of the assigned keyboard frame
 * is drawn dimmed.
 * </p><p>
 * While dimmed, a touch release on this view asks the popup keyboard callback
 * to dismiss the POPUP.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.PopupCallback2
 */
public class PopupRootView extends FrameLayout {

	/* variable to store the window position of Keyboard frame */
	private final int[] location = new int[2];

	/* Variable to tell whether it is required to dim */
	private boolean dimmed = false;
	/* Paint object to draw the background */
	private final Paint dimPaint = new Paint();

	/* Keyboard shape class */
	private KeyboardShape keyboardShape;

	/* Notify that the view wants the close method to be called */
	private PopupCallback2 popupKeyboardCallback;

	/* Keyboard frame's view  */
	private View keyboardFrame;

	/**
	 * Constructor.
	 * This method sets dimPaint using a context and a color.
	 * @param context this is the context so that it is possible to create a view
	 * @param attrs   View property information
	 */
	public PopupRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; without this the dim layer is never drawn.
		setWillNotDraw(false);
		Resources res = getResources();
		// Fallback dim color used when resources are unavailable.
		dimPaint.setColor(DebugAssert.checkNull(res) ? 0x80000000 :
				res.getColor(R.color.dim_color));
		dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn unless dimming is on and a keyboard frame has been set.
		if (!dimmed || DebugAssert.checkNull(keyboardFrame)) {
			return;
		}

		keyboardFrame.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		int w = keyboardFrame.getWidth();
		int h = keyboardFrame.getHeight();
		int cornerRadius = 0;
		int movingHandleHeight = 0;
		Resources res = null;

		// Setting dimensions for FLOATING keyboard
		if (keyboardShape == KeyboardShape.Floating &&
				(res = getResources()) != null) {
			cornerRadius = res.getDimensionPixelSize(R.dimen.floating_background_corner_radius);
			movingHandleHeight = res.getDimensionPixelSize(R.dimen.moving_handle_height);
		}

		// Example: a floating frame at window (0, 500), 1080 x 700, with a 40 px handle, dims y
		// from 460 to 1200.
		canvas.drawRoundRect(
				x,
				y - movingHandleHeight,
				x + w,
				y + h,
				cornerRadius,
				cornerRadius,
				dimPaint);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// When not dimmed, touches get the default FrameLayout handling.
		if (!dimmed || DebugAssert.checkNull(event)) {
			return super.onTouchEvent(event);
		}

		// Only ACTION_UP dismisses, but while dimmed every event reaching this view is consumed.
		if (event.getActionMasked() == MotionEvent.ACTION_UP &&
				!DebugAssert.checkNull(popupKeyboardCallback)) {
			popupKeyboardCallback.dismiss();
		}
		return true;
	}

	/**
	 * This method enables the dimmed background.
	 *
	 * @param dimmed If it is true, the background is dimmed
	 */
	void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
		// Redraws so the dim layer appears or disappears at once.
		invalidate();
	}

	/**
	 * This method sets the frame of the keyboard.
	 * <p>
	 * The area of this view is drawn as the dimmed background.
	 * </p>
	 *
	 * @param keyboardFrame Keyboard frame view
	 */
	public void setKeyboardFrame(View keyboardFrame) {
		this.keyboardFrame = keyboardFrame;
	}

	/**
	 * This method sets the shape of the keyboard.
	 * <p>
	 * If the shape is floating, the dimmed background is drawn with
	 * the floating corner radius and extended by the moving handle height.
	 * </p>
	 *
	 * @param keyboardShape information of set keyboard shape
	 */
	public void setKeyboardShape(KeyboardShape keyboardShape) {
		this.keyboardShape = keyboardShape;
	}

	/**
	 * Sets the callback that handles dimmed layer's Touch event
	 * @param cb that returns an object inheriting the PopupCallback2 class
	 */
	void setPopupKeyboardCallback(PopupCallback2 cb) {
		this.popupKeyboardCallback = cb;
	}

}
