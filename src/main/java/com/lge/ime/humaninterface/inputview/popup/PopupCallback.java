package com.lge.ime.humaninterface.inputview.popup;

/**
 * Receiver of the POPUP events delivered by PopupHandler.
 * <p>
 * This interface contains the opening, closing, and selection events
 * of the POPUP keyboard.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.PopupHandler
 */
public interface PopupCallback {

	/**
	 * Called when the POPUP keyboard is to be opened.
	 */
	void onOpen();

	/**
	 * Called when the POPUP keyboard is to be closed.
	 */
	void onClose();

	/**
	 * Called when a selection is to be made in the POPUP keyboard.
	 * @param functionCode code passed with the selection event
	 */
	void onSelect(int functionCode);

}
