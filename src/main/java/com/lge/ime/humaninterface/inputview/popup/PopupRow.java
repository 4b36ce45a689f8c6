package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * The row in which the POPUP keys are added
 * <p>
 * This class is a horizontal LinearLayout that holds POPUP keys
 * separated by transparent dividers.
 * </p>
 */
public class PopupRow extends LinearLayout {

	/**
	 * Half the divider width, added to each key's right edge for hit testing; it stays 0 when
	 * there is no divider.
	 */
	private int dividerHalf;
	private final boolean reversed;

	/**
	 * Constructor.
	 * <p>
	 * This method makes an instance of the PopupRow by using the context.
	 * </p><p>
	 * If reversed, the keys are aligned to the right and added from the right to the left.
	 * </p>
	 *
	 * @param context the context of the activity to be kept
	 * @param reversed flag to display in a different position in reverse
	 * @param dividerWidth additional space to provide between POPUP keys
	 */
	public PopupRow(Context context, boolean reversed, int dividerWidth) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		this.reversed = reversed;
		if (dividerWidth > 0) {
			// Integer division: a width of 10 gives 5, and 7 gives 3.
			dividerHalf = dividerWidth / 2;
		}
		if (this.reversed) {
			setGravity(Gravity.RIGHT);
		}
		createDivider(dividerWidth);
	}

	/**
	 * This method creates a divider.
	 * <p>
	 * The divider is a blank bitmap of the given width in the ARGB_4444 configuration
	 * shown between the PopupKeys.
	 * </p>
	 *
	 * @param dividerWidth
	 *            If the width is 0, it is not set.
	 */
	private void createDivider(int dividerWidth) {

		if (dividerWidth <= 0) {
			return;
		}
		// A 1 px high blank bitmap; only its width matters, and it sets the gap between keys.
		Bitmap dividerColor = Bitmap.createBitmap(dividerWidth, 1, Bitmap.Config.ARGB_4444);
		setDividerDrawable(new BitmapDrawable(getResources(), dividerColor));
		setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	/**
	 * This method adds a POPUP key to this row.
	 * <p>
	 * If reversed, the key is added to the leftmost position, otherwise to the end.
	 * If the key is null, nothing is added.
	 * </p>
	 *
	 * @param key
	 *            a PopupKey instance to add Popup key, cannot be null
	 */
	void addPopupKey(PopupKey key) {
		if (DebugAssert.checkNull(key)) {
			return;
		}

		if (reversed) {
			// Inserting at index 0 puts the first key added at the right end.
			addView(key, 0);
		} else {
			addView(key);
		}
	}

	/**
	 * This method finds the key index that displays the given coordinates.
	 * <p>
	 * The right boundary of each POPUP key is extended by half of the divider width.
	 * </p><p>
	 * If the coordinate is beyond all keys, the index of the last key is returned.
	 * </p>
	 *
	 * @param x a location coordinate where to find
	 * @return the index of the key, or the last index if x is beyond the right side
	 */
	int findKeyIndex(int x) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			// The first child whose extended right edge lies past x wins, so an x left of every
			// key gives index 0.
			if (child != null && x < child.getRight() + dividerHalf) {
				return i;
			}
		}
		// An empty row returns -1.
		return childCount - 1;
	}
}
