/*
 * Enter key that replaces its icons with one coloured drawable whenever EnterKey's layout leaves
 * the key icon-only.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.ime.R;
import com.lge.ime.util.ThemeResources;

public class HIGColoredEnterKey extends EnterKey {
	private final Drawable mHIGColoredIcon;

	public HIGColoredEnterKey(
			final Context context,
			final KeyDescriptor parsedValue,
			final KeyboardLayout shapeInfoProvider) {
		super(context, parsedValue, shapeInfoProvider);

		final ThemeResources resources = ThemeResources.getInstance(context);
		mHIGColoredIcon = resources.getDrawableOrDefault(
				R.drawable.ime_keypad_icon_hig_enter,
				null);
	}

	@Override
	public void layout(
			final KeyboardOptions keyboardOptions,
			final Rect genRect,
			final Rect drawingRect,
			final int index) {
		// EnterKey.layout rewrites the icons on every layout, so the swap is redone each time.
		// Labelled actions have null icons and keep their label, and one drawable serves both
		// normal and pressed states.
		super.layout(keyboardOptions, genRect, drawingRect, index);

		// Check whether current enter key has icon or not
		if (mParsedValue.keyLabel == null
				&& mParsedValue.focusBackground != null
				&& mParsedValue.selectedBackground != null) {
			mParsedValue.focusBackground = mHIGColoredIcon;
			mParsedValue.selectedBackground = mHIGColoredIcon;
		}
	}
}
