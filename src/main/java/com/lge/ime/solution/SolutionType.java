package com.lge.ime.solution;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Each solution lives in its own package. The dictionary download action is derived from the
 * package name: Texting gives "com.lge.ime.solution.text.action.DOWNLOAD_DICT".
 */
public enum SolutionType {
	Texting("com.lge.ime.solution.text"),
	HandWriting("com.lge.ime.solution.handwriting"),
	Hanja("com.lge.ime.solution.tshanja");

	private static final String DOWN_LOAD_ACTION_POSTFIX = ".action.DOWNLOAD_DICT";
	public final String mPackageName;
	public final String mDictDownloadIntentAction;

	private SolutionType(final String packageName) {
		mPackageName = packageName;
		mDictDownloadIntentAction = mPackageName + DOWN_LOAD_ACTION_POSTFIX;
	}

	/**
	 * Create context for the package of solution. This context will help our developers to get resource in solution.
	 * 
	 * @param context
	 *            The instance of Context
	 * @return The instance of solution context
	 */
	public Context createSolutionPackageContext(final Context context) {
		try {
			if (context != null) {
				// Flags 0 give a plain context for reading the solution's resources. The method
				// returns null when the context is null or the package is not installed.
				return context.createPackageContext(mPackageName, 0);
			}
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}
}
