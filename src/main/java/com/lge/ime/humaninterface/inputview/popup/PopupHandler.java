package com.lge.ime.humaninterface.inputview.popup;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * This class is a handler to process POPUP events.
 * <p>
 * It delivers delayed open, close and select events to a PopupCallback
 * that is held weakly.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.PopupCallback
 */
public class PopupHandler extends Handler {

	/* message ID value to be used when open */
	private static final int MSG_OPEN = 1;
	/* message ID value to be used when closing */
	private static final int MSG_CLOSE = 2;
	/* message ID value to be used when selecting */
	private static final int MSG_SELECT = 3;

	/* interface implementation instance */
	private WeakReference<PopupCallback> callbackRef;

	/**
	 * Constructor.
	 * <p>
	 * This method creates a new handler for POPUP events
	 * of the given callback.
	 * </p>
	 *
	 * @param callback
	 *            the callback to handle the POPUP events
	 */
	public PopupHandler(PopupCallback callback) {
		// Held weakly so delayed messages do not keep the callback alive; once it is collected,
		// messages are dropped.
		callbackRef = new WeakReference<PopupCallback>(callback);
	}

	/**
	 * Get the POPUP interface.
	 * @return the PopupCallback interface instance
	 */
	private PopupCallback getCallback() {

		return (callbackRef == null) ? null : callbackRef.get();
	}

	/**
	 * Schedules opening the POPUP keyboard after a delay.
	 *
	 * @param delay
	 *            delay time(ms)
	 */
	public void scheduleOpen(int delay) {
		// Earlier open messages are not removed, so each call queues one more.
		Message message = obtainMessage(MSG_OPEN);
		sendMessageDelayed(message, delay);
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg == null) {
			return;
		}

		PopupCallback callback = getCallback();
		if (callback == null) {
			return;
		}

		switch (msg.what) {
		case MSG_OPEN:
			callback.onOpen();
			break;
		case MSG_CLOSE:
			callback.onClose();
			break;
		case MSG_SELECT:
			// Only arg1 is read for the selection code.
			callback.onSelect(msg.arg1);
			break;
		}
	}

	/**
	 * Schedules a selection event after a delay.
	 * @param delay delay time (ms)
	 * @param code code passed to the selection event
	 */
	public void scheduleSelect(int delay, int code) {
		// The code is placed in both arg1 and arg2.
		Message message = obtainMessage(MSG_SELECT, code, code);
		sendMessageDelayed(message, delay);
	}

	/**
	 * Schedules closing the POPUP keyboard after a delay.
	 * @param delay delay time (ms)
	 */
	public void scheduleClose(int delay) {
		Message message = obtainMessage(MSG_CLOSE);
		sendMessageDelayed(message, delay);
	}

	/**
	 * Cancel all scheduled events related to the handler
	 */
	public void cancelAll() {
		// Removes only these three message kinds.
		removeMessages(MSG_OPEN);
		removeMessages(MSG_CLOSE);
		removeMessages(MSG_SELECT);
	}

}
