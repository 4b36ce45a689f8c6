/*
 * Network-usage dialog listener for the word suggestion update. After the base class handles the
 * click, a positive answer starts the activity given by the intent of the fragment's update
 * preference.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.lge.ime.util.common.NetworkUsageDialogListener;
import com.lge.ime.util.nullcheck.DebugAssert;

class UpdateWordSuggestionDialogListener extends NetworkUsageDialogListener {
	final WordSuggestionFragment fragment;

	UpdateWordSuggestionDialogListener(WordSuggestionFragment fragment, Context context, String popupTag) {
		super(context, popupTag);

		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		// Any other button, or a missing update preference, ends after the base class's handling.
		if (which == DialogInterface.BUTTON_POSITIVE && !DebugAssert.checkNull(fragment.mUpdateWordSuggestionPref)) {
			fragment.startActivity(fragment.mUpdateWordSuggestionPref.getIntent());
		}
	}
}
