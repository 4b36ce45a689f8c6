/*
 * Handles a dialog click by setting the boolean_clear_suggestion_history preference flag, logging
 * a clear-history event and showing a short confirmation toast from the fragment's resources. The
 * button index is never checked, so the same steps run for every click routed here.
 */
package com.lge.ime.setting;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.prefs.Prefs;

class ClearSuggestionHistoryListener implements DialogInterface.OnClickListener {
	final WordSuggestionFragment fragment;

	ClearSuggestionHistoryListener(WordSuggestionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// Only a flag is stored here; no suggestion history is removed inside this method.
		Prefs.putBoolean(fragment.getContext(), "boolean_clear_suggestion_history", true);

		LDBLoggerManager.sendMessage(fragment.getContext(), LDBLogEvent.EVENT_CLEAR_HISTORY);

		Resources res = fragment.getResources();
		String toastMsg = null;
		if (res != null) {
			toastMsg = res.getString(R.string.sp_clear_history_toast_NORMAL);
		}

		// The toast is skipped when resources were unavailable or the string is empty.
		if (!TextUtils.isEmpty(toastMsg)) {
			Toast.makeText(fragment.getContext(), toastMsg, Toast.LENGTH_SHORT). show();
		}
	}

}
