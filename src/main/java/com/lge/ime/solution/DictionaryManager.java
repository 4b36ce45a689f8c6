package com.lge.ime.solution;

import android.content.Context;
import android.content.Intent;

import com.lge.ime.definition.Language;

import java.util.Date;

/**
 * Base for a solution's dictionary download and update handling. Subclasses report progress and
 * failures through mEventListener. It stays null until setDictionaryEventListener is called, so a
 * subclass must check it before each callback.
 */
public abstract class DictionaryManager {
	/**
	 * DictionaryEventListener should be set by {@link DictionaryManager#setDictionaryEventListener(DictionaryEventListener)}
	 */
	public static interface DictionaryEventListener {
		/**
		 * Progress value that marks a finished update: startUpdate reports success by calling
		 * onUpdateProgress with this value.
		 */
		static final int ONE_HUNDRED_PERCENT = 100;

		/**
		 * When dictionary download or dictionary update is in progress, this callback method gets called.
		 * 
		 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary which is being downloaded.
		 * @param progress : Progress rate
		 */
		void onUpdateProgress(final Language language, final int progress);

		/**
		 * If check for update fails, this callback method gets called.
		 * 
		 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary which failed to check for update.
		 */
		void onUpdateFailed(final Language language);

		/**
		 * This is status callback method to notify connection between IME and DictionaryService is finished.
		 * 
		 * @param result : If connection is successful, true will can be passed into {@code result}. Otherwise false will be passed.
		 */
		void onConnected(final boolean result);
	}

	/**
	 * Set once in the constructor and never reassigned. Nothing checks it for null, so a null
	 * context passed in is kept as is.
	 */
	final protected Context mContext;
	protected DictionaryEventListener mEventListener;

	/**
	 * Only stores the context; no connection is made until connectToServer is called.
	 */
	public DictionaryManager(final Context context) {
		mContext = context;
	}

	/**
	 * When download dictionary status change or occurrence of error happen, the callback methods defined at the
	 * DictionaryEventListener are called.
	 * 
	 * @param listener : Concrete DictionaryEventListener implementation should be passed at this position.
	 */
	public void setDictionaryEventListener(final DictionaryEventListener listener) {
		// Replaces any earlier listener. Null is stored as given, so later callbacks must check
		// for it.
		mEventListener = listener;
	}

	/**
	 * Dictionary update is stopped immediately, and a temporary file in the middle of an update has to be removed.
	 * It is used when user cancels the update.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary of which update is canceled.
	 */
	public abstract void cancelUpdate(final Language language);

	/**
	 * Establish a connection to the server. This should be a time-consuming operation. The connection result is reported
	 * via {@link DictionaryEventListener#onConnected(boolean)}
	 */
	public abstract void connectToServer();

	/**
	 * Disconnect to the server.
	 */
	public abstract void disconnectToServer();

	/**
	 * When download dictionary exists or when download has occurred, the question whether it is up to date or not is
	 * answered.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary to get its current status.
	 * @return varied dictionary status
	 */
	public abstract DictionaryStatus getDictionaryStatus(final Language language);

	/**
	 * If an existing dictionary supports automatic correction at the time of language input
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary to ask its auto correction support.
	 * @return true if auto correction is supported, otherwise false should be returned.
	 */
	public boolean isAutoCorrectionSupported(final Language language) {
		// Default for solutions without auto correction; a solution that supports it must override
		// this.
		return false;
	}

	/**
	 * Returns the intent for the legal document activity.
	 * 
	 * @return null by default
	 */
	public Intent getIntentForLegalDocumentActivity() {
		// Null means there is no legal document screen. Callers must check before starting an
		// activity with it.
		return null;
	}

	/**
	 * A designated dictionary is installed or downloaded as a current dictionary.
	 * During installation, {@link DictionaryEventListener#onUpdateProgress(Language, int)} is called.
	 * While status of completion is notified, if download is successful, {@link DictionaryEventListener#onUpdateProgress(Language, int)} is called;
	 * otherwise {@link DictionaryEventListener#onUpdateFailed(Language)} is called.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary that needs to be installed.
	 */
	public abstract void install(final Language language);

	/**
	 * If a designated dictionary is judged to be an already installed, it is set to be an active dictionary.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary that needs to be checked in terms of it is installed.
	 * @return if designated language is installed, true is returned. Otherwise false will be returned.
	 */
	public abstract boolean isInstalled(final Language language);

	/**
	 * Active locale of current dictionary is set.
	 * Depending on the currently input language, active locale changes, and correct dictionary is used.
	 */
	public abstract void setActiveLocale();

	/**
	 * If only update of a dictionary is requested from the dictionary manager, function for update needs to be executed.
	 * During update, {@link DictionaryEventListener#onUpdateProgress(Language, int)} is called.
	 * After update, if success, {@link DictionaryEventListener#onUpdateProgress(Language, int)} will be called with 100 as 'progress';
	 * otherwise {@link DictionaryEventListener#onUpdateFailed(Language)} is called.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary to update.
	 * @return if update is started successfully, true is returned. Otherwise false will be returned.
	 */
	public abstract boolean startUpdate(final Language language);

	/**
	 * To judge the last modified time of a dictionary of a new download or update.
	 * 
	 * @param language : Language (e.g. English, Korean and Chinese) of the dictionary.
	 * @return the last modified date.
	 */
	public abstract Date whenLanguageUpdated(final Language language);

}
