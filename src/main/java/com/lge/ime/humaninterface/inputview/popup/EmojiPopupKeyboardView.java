package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.util.AttributeSet;

import com.lge.ime.humaninterface.inputview.layout.Key;

/**
 * This class is a subclass of <code>CharPopupKeyboardView</code> and displays a POPUP.
 * When a POPUP key is chosen, the label of the pressed key and the label of the
 * chosen POPUP key are committed together.
 */

public class EmojiPopupKeyboardView extends CharPopupKeyboardView {

	private Key currentKey = null;

	public EmojiPopupKeyboardView(Context context, AttributeSet attrs) {
		// Key whose popup is showing; its label is committed together with the chosen popup key's
		// label.
		super(context, attrs);
	}

	@Override
	protected void populate(Key key, boolean reversed) {

		// Stored before the popup keys are built, so commitKey can pair the two labels.
		currentKey = key;
		reset();
		PopupKeyFactory.addPopupKeys(getContext(), popupKeys, key, reversed,
				keyWidth, keyHeight, getPopupKeyStyleId());
	}

	@Override
	protected boolean commitKey(PopupKey key) {
		// Nothing is committed and false is returned unless both keys and the callback exist and
		// both labels are non-null.
		if (key != null && callback != null && currentKey != null) {
			CharSequence popupText = key.getLabel();
			if (popupText == null) {
				return false;
			}
			CharSequence keyText = currentKey.getKeyLabel(false);
			if (keyText == null) {
				return false;
			}
			callback.commitLabelPair(keyText.toString(), popupText.toString());
			return true;
		}
		return false;
	}

}
