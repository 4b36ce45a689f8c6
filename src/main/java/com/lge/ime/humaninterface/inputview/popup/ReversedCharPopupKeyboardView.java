package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Character POPUP keyboard that is laid out in reverse.
 * <p>
 * The alignment is the opposite of the default one,
 * and the last column is selected by default.
 * </p>
 */

public class ReversedCharPopupKeyboardView extends CharPopupKeyboardView {

	/**
	 * Constructor.
	 * <p>
	 * This method passes a context to use the basic constructor of the
	 * CharPopupKeyboardView superclass.
	 * </p>
	 *
	 * @param context this is the context so that we can create a view
	 * @param attrs information of POPUP keyboard property
	 */
	public ReversedCharPopupKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	boolean isRightAligned() {
		// For the same side of the keyboard, the alignment is the opposite of the one used by the
		// base class.
		return !onRightHalf;
	}

	@Override
	protected int getDefaultKeyIndexToSelect() {

		// getColumnCount() of 0 gives -1, which falls back to the base default.
		int i = getColumnCount() - 1;
		return (i >= 0) ? i : super.getDefaultKeyIndexToSelect();
	}

}
