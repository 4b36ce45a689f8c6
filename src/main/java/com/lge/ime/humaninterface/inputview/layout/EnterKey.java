/*
 * Sets the Enter key's label, icons and spoken description from the editor's action and private
 * options each time the key is laid out. The editor action maps either to a text label (Go, Send,
 * Next, Done) with no icons, or to icons plus a spoken description (Search, plain Enter). Private
 * options are applied afterwards and can replace either with a Done or Save label. getDescription
 * prefers the spoken description over the label.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class EnterKey extends Key {
	private KeyboardLayout mShapeInfoProvider;
	private String mDescription;
	private final static String OPTION_ACTION_SAVE = "Save";

	public EnterKey(final Context context, final KeyDescriptor parsedValue,
			final KeyboardLayout shapeInfoProvider) {
		super(context, parsedValue, shapeInfoProvider);
		this.mShapeInfoProvider = shapeInfoProvider;
	}

	/**
	 * Narrow icons are used in handwriting mode or in floating and one-hand shapes; the result is
	 * false when shape info or mode is missing.
	 */
	private boolean needNarrowEnter() {
		if (mShapeInfoProvider != null) {
			final InputMode inputType = mShapeInfoProvider.getInputMode();
			final KeyboardShape keypadShape = mShapeInfoProvider.getShape();

			if (inputType != null && keypadShape != null) {
				if (inputType == InputMode.HANDWRITING) {
					return true;
				} else if (keypadShape == KeyboardShape.Floating
						|| keypadShape == KeyboardShape.OnehandWest
						|| keypadShape == KeyboardShape.OnehandEast) {
					return true;
				}
			}

		}
		return false;
	}

	private void updateImeOptions(final KeyboardOptions keyboardOptions) {
		if (DebugAssert.checkNull(keyboardOptions)) {
			return;
		}
		// get IME option status and private IME option status
		final EditorInfo editorInfo = keyboardOptions.getEditorInfo();
		final PrivateImeOptions privateImeOptions = keyboardOptions
				.getPrivateImeOptions();

		updateImeOptions(editorInfo);
		updatePrivateImeOptions(privateImeOptions);
	}

	private void updateImeOptions(final EditorInfo info) {
		final Context context = mContext;
		if (DebugAssert.checkNull(info) || DebugAssert.checkNull(context)) {
			return;
		}
		// Cleared on each call, so only the Search and default cases leave a spoken description.
		mDescription = null;
		// Keeping IME_FLAG_NO_ENTER_ACTION in the mask makes any field with that flag miss every
		// case: IME_ACTION_SEARCH with the flag set gets the plain Enter icon, not Search. Other
		// flags are dropped by the mask.
		final int actionId = info.imeOptions
				& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);

		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			// Labelled cases clear both icons; HIGColoredEnterKey relies on this to tell them from
			// icon cases.
			mParsedValue.focusBackground = null;
			mParsedValue.selectedBackground = null;
			mParsedValue.keyLabel = context.getString(R.string.sp_go_NORMAL);

			break;
		case EditorInfo.IME_ACTION_SEARCH:
			final ThemeResources tr = ThemeResources.getInstance(context);
			if (!DebugAssert.checkNull(tr)) {
				mParsedValue.focusBackground = tr
						.getDrawableOrDefault(
								R.drawable.ime_keypad_icon_search,
								null);
				mParsedValue.selectedBackground = tr
						.getDrawableOrDefault(
								R.drawable.ime_keypad_icon_search_pressed,
								null);
			}

			// Search is icon-only: its label is cleared, and mDescription gives the spoken text.
			mParsedValue.keyLabel = null;
			mDescription = context
					.getString(R.string.spoken_description_search);

			break;
		case EditorInfo.IME_ACTION_SEND:
			mParsedValue.focusBackground = null;
			mParsedValue.selectedBackground = null;
			mParsedValue.keyLabel = mContext.getString(R.string.sp_send_NORMAL);

			break;
		case EditorInfo.IME_ACTION_NEXT:
			mParsedValue.focusBackground = null;
			mParsedValue.selectedBackground = null;
			mParsedValue.keyLabel = context.getString(R.string.sp_next_NORMAL);

			break;
		case EditorInfo.IME_ACTION_DONE:
			mParsedValue.focusBackground = null;
			mParsedValue.selectedBackground = null;
			mParsedValue.keyLabel = context.getString(R.string.sp_done_NORMAL);

			break;
		default:
			final ThemeResources resources = ThemeResources.getInstance(context);
			if (!DebugAssert.checkNull(resources)) {
				if (needNarrowEnter()) {
					mParsedValue.focusBackground =
							resources.getDrawableOrDefault(R.drawable.editor_keypad_icon_enter_narrow, null);
					mParsedValue.selectedBackground =
							resources.getDrawableOrDefault(R.drawable.editor_keypad_icon_enter_narrow_pressed, null);
				} else {
					mParsedValue.focusBackground  =
							resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_enter, null);
					mParsedValue.selectedBackground =
							resources.getDrawableOrDefault(R.drawable.ime_keypad_icon_enter_pressed, null);
				}
			}
			mParsedValue.keyLabel = null;
			mDescription = context.getString(R.string.spoken_description_next_sentence);
			break;
		}
	}

	private void updatePrivateImeOptions(final PrivateImeOptions options) {
		final Context context = mContext;
		if (DebugAssert.checkNull(context)) {
			return;
		}

		// Applied after the editor action, so a Done or Save private action overrides its label
		// and icons while mDescription is left as set.
		if (options != null) {
			if (options.isDonePrivateAction(context)) {
				mParsedValue.focusBackground = null;
				mParsedValue.selectedBackground = null;
				mParsedValue.keyLabel = context.getString(R.string.sp_done_NORMAL);
			} else if (options.isSavePrivateAction(context)) {
				mParsedValue.focusBackground = null;
				mParsedValue.selectedBackground = null;
				mParsedValue.keyLabel = OPTION_ACTION_SAVE;
			}

		}
	}

	@Override
	public CharSequence getDescription(final boolean isShifted) {
		// Icon cases have no label, so the description set for them is what gets returned.
		if (!TextUtils.isEmpty(mDescription)) {
			return mDescription;
		}

		return getKeyLabel(isShifted);
	}

	@Override
	public void layout(final KeyboardOptions keyboardOptions,
			final Rect genRect, final Rect drawingRect, final int index) {
		// Runs before the parent layout so the key is laid out with the current label and icons.
		updateImeOptions(keyboardOptions);
		super.layout(keyboardOptions, genRect, drawingRect, index);
	}
}
