/*
 * Holds one shared gateway between the keyboard and a loaded input solution, rebuilt whenever a
 * different context or text source is passed in. start picks a handwriting or texting solution
 * from the keyboard's input mode, loads it through SolutionLoader and initializes it. Most public
 * calls forward to that solution and return false, 0 or nothing when none is loaded. The proxy
 * also serves as the solution's SolutionContext, answering feature queries from its own settings
 * map and text queries from the TextInputSource. The expected order is start, then setKeyboard and
 * feature setters, then applyFeatureSettings; finish clears all of it.
 */
package com.lge.ime.solutionproxy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.TouchType;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

// It provides all kinds of solution APIs and
// methods to configure the input and output of a solution.
public class SolutionProxy implements SolutionContext {

	/**
	 * Shared instance, replaced by getInstance and cleared by releaseInstance.
	 */
	private static SolutionProxy instance = null;
	
	// feature values for Solution API
	private final EnumMap<SolutionCapability, Integer> featureValues = new EnumMap<SolutionCapability, Integer>(SolutionCapability.class);

	private static final Logger logger = LoggerManager
			.getLogger(LogFeature.LifeCycleSolution);

	// Fields
	private Solution solution;
	private Context context;
	private SolutionType solutionType;
	private IKeyboard keyboard;
	private NextWordPredictor nextWordPredictor;
	private TextInputSource textSource;

	private SolutionProxy(final Context context, TextInputSource textSource) {
		logger.setEnable(false);
		logger.log("SolutionProxy.init.enter");

		this.context = context;
		this.textSource = textSource;

		logger.log("SolutionProxy.init.leave");
	}

	/**
	 * Contexts and sources are compared by reference, so passing a different Context object
	 * releases the old instance and builds a fresh one.
	 */
	public static SolutionProxy getInstance(final Context context, TextInputSource textSource) {
		if (instance == null) {
			instance = new SolutionProxy(context, textSource);
		} else if (instance.context != context || instance.textSource != textSource) {
			instance.releaseInstance();
			instance = new SolutionProxy(context, textSource);
		}

		return instance;
	}

	/**
	 * Besides terminating the solution, this empties the static field so the next getInstance call
	 * constructs a new proxy.
	 */
	public void releaseInstance() {
		if (solution != null) {
			solution.terminate();
			solution = null;
		}

		context = null;
		textSource = null;
		instance = null;
	}

	/**
	 * Sends an RTT command ("GA" go ahead, "SK" stop keying) to the editor as text, which is how
	 * an RTT conversation carries it. flags is passed as 0 and not used.
	 */
	public void sendCommand(String command, int flags) {
		if (context instanceof InputMethodService) {
			InputConnection ic = ((InputMethodService) context).getCurrentInputConnection();
			if (ic != null) {
				ic.commitText(command, 1);
			}
		}
	}

	public IKeyDetector getKeyDetector() {
		return solution == null ? null : solution.getKeyDetector();
	}

	/**
	 * Uses the loader for the type given here rather than the current solutionType; does nothing
	 * when that loader has no dictionary manager.
	 */
	public void installDictionary(Language language, SolutionType type) {
		DictionaryManager dm = SolutionLoader.getInstance(this.context, type).getDictionaryManager();
		if (dm != null) {
			dm.install(language);
		}
	}

	public boolean isDictionaryInstalled(Language language, SolutionType type) {
		DictionaryManager dm = SolutionLoader.getInstance(this.context, type).getDictionaryManager();
		if (dm == null) {
			Log.e(SolutionProxy.class.getSimpleName(), "isDictionaryInstalled :: DictionaryManager is null");
		}

		// Reports false when no dictionary manager exists, after logging the case.
		return (dm != null && dm.isInstalled(language));
	}

	public void start(Language language, IKeyboard keyboard, List<IKeyboard> allKeyboards, SolutionEventListener listener) {
		logger.log("SolutionProxy.start.enter");
		
		// Restarting tears down the previous solution, which also clears feature values, the
		// next-word predictor and the stored keyboard.
		if (solution != null) {
			this.finish();
		}

		InputMode inputMode = DebugAssert.checkNull(keyboard) ? null : keyboard.getInputMode();

        // A null keyboard yields a null mode and so falls to Texting.
        if (inputMode == InputMode.HANDWRITING) {
			solutionType = SolutionType.HandWriting;
		} else {
			solutionType = SolutionType.Texting;
		}

		if (!DebugAssert.checkNull(context)) {
		    logger.log("Solution.start - SolutionLoader.init.enter");
		
			SolutionLoader loader = SolutionLoader.getInstance(context, solutionType);
			
	        logger.log("Solution.start - SolutionLoader.init.leave");
	        logger.log("Solution.start - load.enter");
	        
			// The proxy is passed as the solution's context and the caller's listener receives its
			// events.
			solution = loader.createSolution(this, listener);
			
            logger.log("Solution.start - load.leave");

            // If loading returns null, no solution is kept and every forwarding method returns its
            // default.
            if (solution != null) {
                logger.log("Solution.start - initialize.enter");
                solution.initialize(language, keyboard, allKeyboards);
                logger.log("Solution.start - initialize.leave");
            }
		}
		
		logger.log("SolutionProxy.start.leave");
	}

	public void finish() {
		logger.log("SolutionProxy.finish.enter");
		featureValues.clear();
		if (solution != null) {
			solution.terminate();
			solution = null;
		}
		
		if (nextWordPredictor != null) {
			nextWordPredictor.release();
			nextWordPredictor = null;
		}

		// start does not store its keyboard argument, so setKeyboard must be called after start
		// for applyFeatureSettings to create a predictor.
		keyboard = null;
		solutionType = null;
		logger.log("SolutionProxy.finish.leave");
	}

	/**
	 * The stored keyboard is only read by applyFeatureSettings, to initialize the next-word
	 * predictor.
	 */
	public void setKeyboard(IKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public int getMaxComposingWordLength() {
		return solution == null ? 0 : solution.getMaxComposingWordLength();
	}

	public void processTouchEvent(int code, TouchType type, int x, int y, long tapDuration, ShiftStatus shiftStatus) {
		if (solution == null) {
			return;
		}

		solution.processTouchEvent(code, type, x, y, tapDuration, shiftStatus);
	}

	public boolean processKey(IKey key, ShiftStatus shiftStatus) {
		return (solution == null) ? false : solution.processKey(key, shiftStatus);
	}

	public boolean processFunctionCode(int code) {
		return (solution == null) ? false : solution.processFunctionCode(code);
	}

	public void suggestionSelected(int index, boolean trailingSeparator) {
		if (solution != null) {
			solution.suggestionSelected(index, trailingSeparator);
		}
	}

	public void selectChinesePrefix(int index) {
		if (solution != null) {
			solution.chinesePrefixSelected(index);
		}
	}

	public void appendToComposingText(CharSequence currentWord) {
		if (solution != null) {
			solution.appendToComposingText(currentWord);
		}
	}

	public void cancelReselection() {
		if (solution == null) {
			return;
		}

		solution.reselectionCanceled();
	}

	public boolean reselectComposingWord(CharSequence text) {
		return (solution == null) ? false : solution.reselectWordAsComposing(text);
	}

	/**
	 * Unlike finishComposing, the caller chooses whether the UI is notified.
	 */
	public void finishComposingWith(boolean notifyToUi) {
		if (solution == null) {
			return;
		}

		solution.finishComposing(notifyToUi);
	}

	public void finishComposing() {
		if (solution == null) {
			return;
		}

		solution.finishComposing(true);
	}

	public boolean isComposingWordPredictable() {
		if (solution != null) {
			return solution.isComposingWordPredictable();
		}

		return false;
	}

	public boolean shouldRemoveSpaceBefore(int suggestionIndex) {
		if (solution != null) {
			return solution.shouldRemoveSpaceBeforeSelectSuggestion(suggestionIndex);
		}

		return false;
	}

	public void onCursorMovedArbitrarily() {
		if (solution != null) {
			solution.cursorMovedArbitrarily();
		}
	}

	public boolean reselectOnCursorMove(String textToSelect) {
		if (solution == null) {
			return false;
		}

		return solution.reselectWordOnCursorMoving(textToSelect);
	}

	public void noteWordChanged(CharSequence word) {
		if (solution != null) {
			solution.noteWordChanged(word);
		}
	}

	public boolean hasFeature(SolutionCapability feature) {
		// Reads the field once into a local, so the null check and the call use the same object.
		Solution s = solution;

		if (s == null) {
			return false;
		}

		return s.getFeatureCapability(feature);
	}

	/**
	 * Always returns true; the value only reaches the solution through getFeatureStatus and
	 * applyFeatureSettings.
	 */
	public boolean setFeatureStatus(SolutionCapability feature, boolean enabled) {
		featureValues.put(feature, enabled ? 1 : 0);

		return true;
	}

	public boolean setFeatureValue(SolutionCapability feature, int value) {
		featureValues.put(feature, value);

		return true;
	}

	/**
	 * Must run after start and after the feature setters and setKeyboard, since it reads all of
	 * them.
	 */
	public void applyFeatureSettings() {
		if (solution == null) {
			return;
		}

		solution.applyFeatureSettings();

		// Example: a handwriting session with NextWordPrediction set to 1, a handwriting solution
		// that reports no such capability, and a keyboard set creates a predictor that passes its
		// candidates to the handwriting solution's own listener.
		if (solutionType == SolutionType.HandWriting && this.featureValues.get(SolutionCapability.NextWordPrediction) == 1
					&& !solution.getFeatureCapability(SolutionCapability.NextWordPrediction)
					&& !DebugAssert.checkNull(keyboard)) {
			// The old predictor is released first so its Texting solution is terminated before
			// replacement.
			if (nextWordPredictor != null) {
				nextWordPredictor.release();
			}
			nextWordPredictor = new NextWordPredictor(context, this, keyboard, solution.getSolutionEventListener());
		}
	}

	@Override
	public List<Language> getActiveLanguages() {
		// Languages come from the writing-language list; null entries are skipped and an empty
		// list is returned when none exist.
		LanguageManager lm = LanguageManager.getInstance(context);

		if (DebugAssert.checkNull(lm)) {
			return Collections.emptyList();
		}

		List<InputLanguage> languages = lm.getWritingLanguages();

		if (languages == null || languages.isEmpty()) {
			DebugAssert.reportNullPointer();
			return Collections.emptyList();
		}

		List<Language> result = new ArrayList<Language>();

		for (InputLanguage l : languages) {
			if (!DebugAssert.checkNull(l)) {
				result.add(l.getLanguage());
			}
		}

		return result;
	}

	// SolutionContext methods
	@Override
	public boolean getFeatureStatus(SolutionCapability feature) {
		// A missing entry reads as false and any nonzero value as true, so a stored 2 also counts
		// as enabled.
		Integer value = featureValues.get(feature);
		return (value != null && value != 0);
	}

	@Override
	public int getFeatureValue(SolutionCapability feature) {
		Integer value = featureValues.get(feature);
		// A missing entry reads as 0.
		return (value != null ? value : 0);
	}
	
	public boolean addUserWord(String word) {
		return solution != null ? solution.addUserWord(word) : false; 
	}
	
	public boolean resetUserWord(List<String> userWords) {
		return solution != null ? solution.resetUserWord(userWords) : false;
	}

	@Override
	public CharSequence getTextBeforeCursor(int length) {
		// Without a text source, text queries return null and selection positions return 0.
		if (DebugAssert.checkNull(textSource)) {
			return null;
		}

		return textSource.getTextBeforeCursor(length);
	}

	@Override
	public CharSequence getTextAfterCursor(int length) {
		if (DebugAssert.checkNull(textSource)) {
			return null;
		}

		return textSource.getTextAfterCursor(length);
	}

	@Override
	public CharSequence getSelectedText() {
		if (DebugAssert.checkNull(textSource)) {
			return null;
		}

		return textSource.getSelectedText();
	}

	@Override
	public int getSelectionStart() {
		if (DebugAssert.checkNull(textSource)) {
			return 0;
		}

		return textSource.getSelectionStart();
	}

	@Override
	public int getSelectionEnd() {
		if (DebugAssert.checkNull(textSource)) {
			return 0;
		}

		return textSource.getSelectionEnd();
	}
	
	public void clearSuggestionHistory() {
		if (solution != null) {
			solution.clearSuggestionHistory();
		}
	}

	public void predictNextWord(boolean finishComposing) {
		if (solution == null) {
			return;
		}

		// With a predictor present, the request goes to it instead of the loaded solution, which
		// lacks the feature.
		if (nextWordPredictor != null) {
			nextWordPredictor.requestNextWord(finishComposing);
		} else {
			solution.predictNextWord(finishComposing);
		}
	}
	
	/**
	 * Returns false only when an update screen is launched; every other path, including errors,
	 * returns true.
	 */
	public boolean checkSolutionUpdate(IKeyboard k) {
		InputMode mode = (!DebugAssert.checkNull(k) ? k.getInputMode() : null);

		// Handwriting keyboards skip the version check and return true.
		switch (mode == InputMode.HANDWRITING ? 0 : 1) {
		case 0:
			break;
		default:
			try {
				if (context != null) {
					PackageManager packageManager = context.getPackageManager();
					if (packageManager != null) {
						PackageInfo info_solution = packageManager.getPackageInfo(
								SolutionType.Texting.mPackageName, 0);
						PackageInfo info_keyboard = packageManager.getPackageInfo(
								context.getPackageName(), 0);
						ApplicationInfo appSolution = info_solution.applicationInfo;
						ApplicationInfo appKeyboard = info_keyboard.applicationInfo;
	
						if (appSolution != null && appSolution.enabled) {
							if (appKeyboard != null && appKeyboard.enabled) {
								// Differing version codes between the texting solution package and
								// this keyboard show a toast and open the app named by a string
								// resource, when a launch intent exists.
								if (info_solution.versionCode != info_keyboard.versionCode) {
									Resources res = context.getResources();
									if (res != null) {
										Intent intent = packageManager
												.getLaunchIntentForPackage(String.valueOf(res
														.getText(R.string.app_manager_packagename)));
										if (intent != null) {
											Toast.makeText(
													context,
													res.getText(R.string.sp_keyboard_update),
													Toast.LENGTH_LONG).show();
											context.startActivity(intent);
	
											return false;
										}
									}
								}
							}
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package is only logged, and the method still returns true.
				e.printStackTrace();
			}
			break;
		}

		return true;
	}
}
