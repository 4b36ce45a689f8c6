/*
 * Applies overlay updates to the progress bar and percent text on the handler's thread. Message 10
 * shows both views, 20 hides them, and 30 sets the percent carried in the message.
 */
package com.lge.ime.humaninterface.inputview.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
	final ProgressOverlay owner;

	ProgressHandler(ProgressOverlay rw) {
		owner = rw;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			// start
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.percentText.setVisibility(View.VISIBLE);
			break;
		case 20:
			// end
			owner.progressBar.setVisibility(View.GONE);
			owner.percentText.setVisibility(View.GONE);
			break;
		case 30:
			// Only an Integer payload is applied; for example, 25 sets the bar to 25 and the text
			// to a new line followed by "25%".
			if (msg.obj instanceof Integer) {
				owner.progressBar.setProgress((Integer) msg.obj);
				owner.percentText.setText("\n" + msg.obj + "%");
			}
			break;
		}
	}
}
