package com.lge.ime.solution;

/**
 * State that getDictionaryStatus reports for one language's dictionary.
 */
public enum DictionaryStatus {

	/** The dictionary is up to date. */
	UP_TO_DATE,

	/** The user should be prompted to download a dictionary. */
	UPDATE_AVAILABLE,

	/** The dictionary download is in progress. */
	UPDATING

}
