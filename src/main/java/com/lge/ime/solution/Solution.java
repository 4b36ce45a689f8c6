package com.lge.ime.solution;

import android.content.Context;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;

import java.util.List;

/**
 * Base for an input engine. The IME passes keys, touches and text changes in, and the engine sends
 * composing text, commits and candidates back through the SolutionEventListener given to the
 * constructor.
 */
public abstract class Solution {
	public static final String ON_CREATE_METHOD_NAME = "onCreate";
	public static final String ON_DESTROY_METHOD_NAME = "onDestroy";

	/**
	 * Public action string. Receivers match on this exact value, so changing it cuts them off.
	 */
	public static final String ACTION_KEYBOARD_CREATED = "com.lge.ime.action.KEYBOARD_CREATED";

	/**
	 * Marker character for a Chinese component. U+9FFF is the last code point of the CJK Unified
	 * Ideographs block.
	 */
	public static final char CHINESE_COMPONENT_MARK = '\u9FFF';

	protected Context mContext;
	protected SolutionContext mSolutionContext;
	protected SolutionEventListener mSolutionEventListener;

	/**
	 * Stores all three references as given, with no null checks.
	 */
	public Solution(Context context, SolutionContext solutionContext, SolutionEventListener eventListener) {
		mContext = context;
		mSolutionContext = solutionContext;
		mSolutionEventListener = eventListener;
	}

	/**
	 * Final, so a subclass cannot change which listener callers get back.
	 */
	public final SolutionEventListener getSolutionEventListener() {
		return mSolutionEventListener;
	}

	public abstract boolean addUserWord(final String userWord);

	public abstract void appendToComposingText(CharSequence composingText);

	public abstract void applyFeatureSettings();

	public abstract void chinesePrefixSelected(int index);

	public abstract void clearSuggestionHistory();

	/**
	 * Convert hanja word to korean word or korean word to hanja word
	 * 
	 * @param word
	 *            the word to convert
	 * @return 0 if convert failure otherwise greater than 0.
	 */
	public int convertHanja(final CharSequence word) {
		// Default returns 0, meaning conversion failed. Solutions without Hanja conversion need
		// not override this.
		return 0;
	}

	public abstract void cursorMovedArbitrarily();

	public abstract void finishComposing(boolean usingIme);

	public abstract boolean getFeatureCapability(SolutionCapability solutionCapability);

	/**
	 * For unmodifiable key layout, e.g. Chinese and split key, to make key detection use generic keys else build key
	 * from XML.
	 * 
	 * @return the IKeyDetector implementor that make key detection for coordinator key not be built through XML?
	 */
	public IKeyDetector getKeyDetector() {
		// Null means no generic key detector, so keys are built from XML.
		return null;
	}

	public abstract int getMaxComposingWordLength();

	/**
	 * Takes the active language, the current keyboard and the full keyboard list. The boolean
	 * result reports whether setup succeeded.
	 */
	public abstract boolean initialize(Language language, IKeyboard keyboard, List<IKeyboard> keyboardList);

	public abstract boolean isComposingWordPredictable();

	public abstract void predictNextWord(boolean textSelected);

	public abstract boolean processFunctionCode(int functionCode);

	public abstract boolean processKey(IKey key, ShiftStatus shiftStatus);

	public abstract void processTouchEvent(final int index, final TouchType touchType, final int x, final int y,
			final long eventTime, final ShiftStatus shiftStatus);

	public abstract boolean reselectWordAsComposing(CharSequence reselectedWord);

	/***
	 * compose new composing word on cursor moving to touched position
	 * 
	 * @param text
	 *            text to be composing text to be composed (normally a word under the cursor)
	 */
	public abstract boolean reselectWordOnCursorMoving(final String text);

	public abstract void reselectionCanceled();

	/***
	 * add or remove a user word
	 * 
	 * @param inputWords
	 *            if inputWords is null, delete all user words
	 */
	public abstract boolean resetUserWord(final List<String> inputWords);

	/**
	 * Compose spelling selected by index.
	 * 
	 * @param fromInclude
	 *            start including boundary
	 * @param toExclude
	 *            end excluding boundary
	 */
	public void selectSpellingCandidate(int fromInclude, int toExclude) {
	}

	public abstract boolean shouldRemoveSpaceBeforeSelectSuggestion(int suggestionIndex);

	public abstract void suggestionSelected(int index, boolean cancel);

	public abstract void terminate();

	/**
	 * When solution service is started again:
	 * 
	 * 1. if cursor has not been moved, we should do nothing. 2. if cursor/selection has been changed, we should clear
	 * (b) cached composing word in solution processors (c) candidate list in solution processors 3. if cursor/selection
	 * is changed a. we should clear composing word in input connection b. let solution processors to reselect last
	 * composing word, if composing word is selected after reselection, corresponding candidate list is updated;
	 * otherwise, the candidate list keeps unchanged(None) 4. v4. set the correct candiate list base on the 1). correct
	 * composing word in application text box 2). solution reselect result
	 */
	public void updateSelection(int newSelectionStart, int newSelectionEnd, int candidatesStart, int candidatesEnd,
			int oldSelectionStart, int oldSelectionEnd) {
	}

	/***
	 * Solution can only get word to be query for next word prediction when it prefer
	 * 
	 * @param composingText
	 *            the input which need to query for next word prediction
	 */
	public void noteWordChanged(CharSequence composingText) {
	}

}
