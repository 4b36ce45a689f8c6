package com.lge.ime.solution;

import com.lge.ime.definition.Language;

import java.util.List;

/**
 * Interface to representing Solution Context. Solution Context represents, IME which calling solution methods and
 * implementing the context retrieving methods.
 */
public interface SolutionContext {
	/**
	 * This method is declared in solution context to retrieve selected text
	 * 
	 * @return the selected text on the UI
	 */
	public abstract CharSequence getSelectedText();

	/**
	 * Returns the status of the given feature.
	 * 
	 * @return status of the feature
	 */
	public abstract boolean getFeatureStatus(final SolutionCapability solutionCapability);

	/**
	 * Integer form of a feature's setting, for features whose value is more than the boolean from
	 * getFeatureStatus.
	 */
	public abstract int getFeatureValue(final SolutionCapability solutionCapability);

	/**
	 * Languages the IME currently has active, so a solution can prepare for more than one.
	 */
	public abstract List<Language> getActiveLanguages();

	public abstract CharSequence getTextAfterCursor(int length);

	public abstract CharSequence getTextBeforeCursor(int length);

	public abstract int getSelectionStart();

	public abstract int getSelectionEnd();
}
