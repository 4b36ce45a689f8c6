/*
 * Supplies editor text and selection positions that SolutionProxy passes to the loaded solution.
 */
package com.lge.ime.solutionproxy;

public interface TextInputSource {
	public CharSequence getTextBeforeCursor(int length);

	public CharSequence getTextAfterCursor(int length);

	public CharSequence getSelectedText();

	public int getSelectionStart();

	public int getSelectionEnd();
}
