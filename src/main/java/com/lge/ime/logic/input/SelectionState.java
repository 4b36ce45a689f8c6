/*
 * Holds the latest old and new selection bounds and candidate bounds as passed to update, for
 * later reads and for the text that toString builds.
 */
package com.lge.ime.logic.input;

/**
 * Track selection state.
 *
 */
public class SelectionState {
	int oldSelStart;
	int oldSelEnd;
	int newSelStart;
	int newSelEnd;
	int candidatesStart;
	int candidatesEnd;

	public void update(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		this.oldSelStart = oldSelStart;
		this.oldSelEnd = oldSelEnd;
		this.newSelStart = newSelStart;
		this.newSelEnd = newSelEnd;
		this.candidatesStart = candidatesStart;
		this.candidatesEnd = candidatesEnd;
	}

	public int getNewSelStart() {
		return newSelStart;
	}


	@Override
	public String toString() {
		return "oldSelStart =" + oldSelStart + ",oldSelEnd =" + oldSelEnd +
				",newSelStart =" + newSelStart + ",newSelEnd =" + newSelEnd +
				",candidatesStart =" + candidatesStart + ",candidatesEnd =" + candidatesEnd;
	}

	/**
	 * The cleared state sets all four selection fields to 0 and both candidate bounds to -1, which
	 * toString prints as given.
	 */
	public void reset() {
		update(0, 0, 0, 0, -1, -1);
	}

}
