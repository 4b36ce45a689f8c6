/*
 * Picks the handwriting toggle key's normal and pressed icons from the stored handwriting type,
 * once when the key is built, so a later change to the stored type needs a new key.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class FullScrHwrToggleKey extends Key {
	public FullScrHwrToggleKey(final Context context,
			final KeyDescriptor parsedValue,
			final KeyboardLayout shapeInfoProvider) {
		super(context, parsedValue, shapeInfoProvider);

		determineKeyIcon();
	}

	/**
	 * The stored type defaults to an integer resource, or to 0 when resources are missing; a value
	 * of 1 picks the default icons and any other value the extend icons.
	 */
	private void determineKeyIcon() {
		final ThemeResources theme = ThemeResources.getInstance(mContext);

		if (DebugAssert.checkNull(theme) || DebugAssert.checkNull(mParsedValue)) {
			return;
		}

		final Resources resources = (mContext != null) ? mContext.getResources() : null;
		final int defaultHandwritingType = (resources != null) ? resources
				.getInteger(R.integer.pref_defval_current_handwriting_type)
				: 0;

		int iconResId, iconPressedResId;
		final int currentHandWritingType =
				Prefs.getInt(
						mContext,
						"integer_current_handwriting_type",
						defaultHandwritingType);

		if (currentHandWritingType == 1) {
			iconResId = R.drawable.ime_keypad_icon_ch_handwriting_default;
			iconPressedResId = R.drawable.ime_keypad_icon_ch_handwriting_default_pressed;
		} else {
			iconResId = R.drawable.ime_keypad_icon_ch_handwriting_extend;
			iconPressedResId = R.drawable.ime_keypad_icon_ch_handwriting_extend_pressed;
		}

		// When the theme lacks a drawable, the key keeps the background it was parsed with.
		mParsedValue.focusBackground = theme.getDrawableOrDefault(iconResId, mParsedValue.focusBackground);
		mParsedValue.selectedBackground = theme.getDrawableOrDefault(iconPressedResId, mParsedValue.selectedBackground);
	}
}
