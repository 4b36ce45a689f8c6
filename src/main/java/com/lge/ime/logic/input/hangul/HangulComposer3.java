/*
 * Turns numeric key codes into Hangul text with a state machine. processKey maps each letter key
 * to a 1-based index and a consonant, vowel or repeat type, then passes it to the handler for the
 * current state, which fills slots and moves state. Each finished syllable goes through
 * appendComposed into buffer and out through onCommit. After every key, emitComposing appends the
 * still-open syllable, or syllable plus following initial, to the same buffer and reports it
 * through onComposing. Repeated presses of one key cycle through table rows indexed by
 * repeatCount.
 */
package com.lge.ime.logic.input.hangul;

import com.lge.ime.util.nullcheck.DebugAssert;
import java.util.Arrays;

public class HangulComposer3 {
	/**
	 * onCommit gets each finished character, an empty string when a backspace empties the state,
	 * and null on an explicit commit.
	 */
	public interface ComposingListener {

		void onComposing(CharSequence text);

		void onCommit(CharSequence text);
	}



	/**
	 * Pairs of (initial index of the current final, new consonant code) that isCompoundVowel
	 * accepts, so state 4 keeps the consonant as a following initial instead of committing.
	 */
	private static final int[][] compoundVowelTable = {
			{ 1, 7 },
			{ 1, 11 },
			{ 3, 12 },
			{ 3, 15 },
			{ 3, 14 },
			{ 6, 16 },
			{ 6, 2 },
			{ 6, 4 },
			{ 6, 5 },
			{ 6, 9 },
			{ 6, 10 },
			{ 6, 11 },
			{ 6, 12 },
			{ 8, 7 },
			{ 8, 11 }, };

	/**
	 * Pairs of (initial index, final index): choToJong reads left to right and jongToCho right to
	 * left, each returning 0 on no match, e.g. initial 3 gives final 4.
	 */
	private static final int[][] jongToChoTable = { { 1, 1 }, { 2, 2 }, { 3, 4 }, { 4, 7 }, { 6, 8 }, { 7, 16 },
			{ 8, 17 }, { 10, 19 }, { 11, 20 }, { 12, 21 }, { 13, 22 }, { 15, 23 }, { 16, 24 }, { 17, 25 },
			{ 18, 26 }, { 19, 27 } };

	/**
	 * Cycle rows for a repeated consonant key, read by medialCompound at column repeatCount, so
	 * key 1 pressed three times shows 1, 16, then 2.
	 */
	private static final int[][] medialComboTable = { 
			{ 1, 16, 2 },
			{ 3, 6 },
			{ 4, 17, 5 },
			{ 8, 18, 9 },
			{ 7, 10, 11 },
			{ 13, 15, 14 },
			{ 12, 19 } };

	/**
	 * Rows of (first final, second final, combined final).
	 */
	private static final int[][] finalComboTable = {

			{ 1, 19, 3 },
			{ 4, 22, 5 },
			{ 4, 27, 6 },
			{ 8, 1, 9 },
			{ 8, 16, 10 },
			{ 8, 17, 11 },
			{ 8, 26, 14 },
			{ 8, 19, 12 },
			{ 8, 25, 13 },
			{ 8, 27, 15 },
			{ 17, 19, 18 } };

	private static final int[][] medialDecomposeTable = {
			{ 1, 3 },
			{ 5, 7 },
			{ 9, 13 },
			{ 14, 18 },
			{ 21, 19, 20 } };

	/**
	 * Rows of (current vowel, added vowel code, combined vowel) read by tryCombineMedial, e.g.
	 * vowel 1 plus code 21 gives 2.
	 */
	private static final int[][] finalDecomposeTable = {
			{ 1, 21, 2 },
			{ 3, 21, 4 },
			{ 5, 21, 6 },
			{ 7, 21, 8 },
			{ 9, 1, 10 },
			{ 10, 21, 11 },
			{ 9, 21, 12 },
			{ 14, 5, 15 },
			{ 15, 21, 16 },
			{ 14, 21, 17 } };

	/**
	 * Indexed by initial index minus one, so valid indexes run 1 to 19.
	 */
	private static final char[] choCharTable = {
			'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141',
			'\u3142', '\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314A' ,'\u314B', '\u314C', '\u314D',
			'\u314E'
			};

	private ComposingListener listener;

	// 0: empty, 1: initial, 2: medial only, 3: initial and medial, 4: with final,
	// 5: syllable followed by an initial, 6: compound final, 7: syllable with final followed by an initial
	private int state = 0;

	// 0: initial, 1: medial, 2: final, 3/4: parts of a compound final, 5: following initial
	private int slots[] = new int[6];

	/**
	 * Cleared at the start of each processKey; holds that key's committed characters followed by
	 * the composing ones, which is why composing text is sliced from the end.
	 */
	private StringBuilder buffer = new StringBuilder();

	private int bufferLength = 0;

	/**
	 * Count of consecutive extra presses of one letter key, used as the column into the cycle
	 * tables.
	 */
	private int repeatCount = 0;

	/**
	 * Compared by processKey to detect a repeat; zeroed by commit, reset or a successful vowel
	 * combination so the next press counts as new.
	 */
	private int lastKey = 0;

	public HangulComposer3() {
		reset();
	}


	private void clearBuffer() {
		buffer.setLength(0);
		bufferLength = 0;
	}

	/**
	 * Steps back one stage by moving to a state that no longer reads the last slot, e.g. 4 to 3
	 * ignores slots[2]; state 6 restores the first final part from slots[3]. Returns false only in
	 * state 0.
	 */
	private boolean handleBackspace() {
		boolean result = true;

		switch (state) {
		case 0:
			result = false;
			break;
		case 1:
		case 2:
			state = 0;
			// emitComposing then sees state 0 and sends an empty commit.
			reset();
			break;
		case 3:
			state = 1;
			break;
		case 4:
			slots[5] = 0;
			state = 3;
			break;
		case 5:
			state = 3;
			break;
		case 6:
			slots[2] = slots[3];
			state = 4;
			break;
		case 7:
			slots[5] = 0;
			state = 4;
			break;
		default:
			DebugAssert.reportIllegalArgument();
			break;
		}
		emitComposing(state);
		return result;
	}

	private boolean handleCommit() {
		if (state == 0) {
			return false;
		}

		reset();

		if (listener != null) {
			listener.onCommit(null);
		}

		return true;
	}

	/**
	 * State 4: a consonant first tries to form a compound final (state 6), then a following
	 * initial if isCompoundVowel allows, else commits; a vowel moves the final to the next
	 * syllable.
	 */
	private void handleInitialVowelState(int code, int type) {
		switch (type) {
		case 0: {
			int result = choToJong(code);
			if (result > 0) {
				// Set before trying so it stays 6 only if tryCombineFinal succeeds.
				state = 6;
				if (!tryCombineFinal(result, 2)) {
					if (isCompoundVowel(jongToCho(slots[2]), code)) {
						slots[5] = code;
						state = 7;
					} else {
						appendComposed(slots[0], slots[1], slots[2]);
						slots[0] = code;
						state = 1;
					}
				}
			} else {
				appendComposed(slots[0], slots[1], slots[2]);
				slots[0] = code;
				state = 1;
			}
			break;
		}
		case 1:
			int t = medialCompound(code);
			int result = choToJong(t);
			if (result > 0) {
				slots[2] = result;
				state = 4;
			} else {
				slots[5] = t;
				state = 5;
			}
			break;

		case 2:
		case 3:
			// The final becomes the new initial, e.g. final 4 becomes initial 3.
			appendComposed(slots[0], slots[1], 0);
			slots[0] = jongToCho(slots[2]);
			slots[1] = code;
			state = 3;
			break;
		}
	}

	/**
	 * State 5: another consonant commits the syllable and slots[5] separately; the same key keeps
	 * cycling slots[5] or turns it into a final; a vowel joins slots[5] into a new syllable.
	 */
	private void handleVowelStateAlt(int code, int type) {
		switch (type) {
		case 0:
			appendComposed(slots[0], slots[1], 0);
			appendComposed(slots[5], 0, 0);
			slots[0] = code;
			state = 1;
			break;
		case 1:
			int t = medialCompound(code);
			int result = choToJong(t);
			if (result > 0) {
				slots[2] = result;
				state = 4;
			} else {
				slots[5] = t;
			}
			break;

		case 2:
		case 3:
			appendComposed(slots[0], slots[1], 0);
			slots[0] = slots[5];
			slots[1] = code;
			state = 3;
			break;
		}
	}

	private void handleCompoundFinalState(int code, int type) {
		switch (type) {
		case 0:
			appendComposed(slots[0], slots[1], slots[2]);
			slots[0] = code;
			state = 1;
			break;
		case 1: {
			state = 6;
			int cycled = medialCompound(code);
			// Retry the compound using the first part with the cycled consonant; on failure the
			// cycled value becomes a following initial and the final falls back to the first part.
			if (!tryCombineFinal(choToJong(cycled), 3)) {
				slots[5] = cycled;
				if (isFinalCompoundable(slots[2])) {
					slots[2] = slots[3];
				}
				slots[3] = 0;
				slots[4] = 0;
				state = 7;
			}
			break;
		}
		case 2:
		case 3:
			// A vowel splits the compound: parts 8 and 1 leave final 8 on the committed syllable
			// and start initial jongToCho(1) = 1.
			slots[2] = slots[3];
			appendComposed(slots[0], slots[1], slots[2]);
			slots[0] = jongToCho(slots[4]);
			slots[1] = code;
			state = 3;
			break;
		}
	}

	/**
	 * State 7 mirrors state 5 but keeps the final when committing, and a repeated key may merge
	 * the cycled consonant into a compound final.
	 */
	private void handleFinalWithNextState(int code, int type) {
		switch (type) {
		case 0:
			appendComposed(slots[0], slots[1], slots[2]);
			appendComposed(slots[5], 0, 0);
			slots[0] = code;
			state = 1;
			break;
		case 1: {
			int cycled = medialCompound(code);
			int jong = choToJong(cycled);
			if (jong > 0) {
				state = 6;
				if (!tryCombineFinal(jong, 2)) {
					slots[3] = 0;
					slots[4] = 0;
					state = 7;
					slots[5] = cycled;
				}
			} else {
				slots[3] = 0;
				slots[4] = 0;
				state = 7;
				slots[5] = cycled;
			}
			break;
		}
		case 2:
		case 3:
			appendComposed(slots[0], slots[1], slots[2]);
			slots[0] = slots[5];
			slots[1] = code;
			state = 3;
			break;
		}
	}

	/**
	 * State 3: a consonant becomes the final when choToJong has one for it, else the syllable is
	 * committed; vowels combine, replace or cycle.
	 */
	private void handleVowelState(int code, int type) {
		switch (type) {
		case 0:
		case 1:
			int result = choToJong(code);
			if (result > 0) {
				slots[2] = result;
				state = 4;
			} else {
				appendComposed(slots[0], slots[1], 0);
				slots[0] = code;
				state = 1;
			}
			break;
		case 2:
			if (!tryCombineMedial(code)) {
				appendComposed(slots[0], slots[1], 0);
				slots[1] = code;
				state = 2;
			} else {
				// Clearing lastKey makes the next press of this key a fresh vowel, not a repeat.
				lastKey = 0;
			}
			break;
		case 3:
			slots[1] = medialDecompose(code);
			break;
		}
	}

	/**
	 * State 1: another consonant commits the lone initial, the same key cycles it, a vowel
	 * completes it.
	 */
	private void handleInitialState(int code, int type) {
		switch (type) {
		case 0:
			appendComposed(slots[0], 0, 0);
			slots[0] = code;
			break;
		case 1:
			slots[0] = medialCompound(code);
			break;
		case 2:
		case 3:
			slots[1] = code;
			state = 3;
			break;
		}
	}

	private void handleInitialPairState(int code, int type) {
		switch (type) {
		case 0:
		case 1:
			appendComposed(0, slots[1], 0);

			slots[0] = code;
			state = 1;
			break;
		case 2:
			if (!tryCombineMedial(code)) {
				appendComposed(0, slots[1], 0);
				slots[1] = code;
			} else {
				lastKey = 0;
			}
			break;
		case 3:
			slots[1] = medialDecompose(code);
			break;
		}
	}

	private boolean isFinalCompoundable(int code) {
		boolean compoundable = false;
		for (int i = 0; i < finalComboTable.length; i++) {
			if (finalComboTable[i][2] == code) {
				compoundable = true;
				break;
			}
		}
		return compoundable;
	}

	/**
	 * On a match of slots[slot] and key, stores the combined final in slots[2] and both parts in
	 * slots[3] and slots[4], e.g. 1 and 19 give 3, 1, 19.
	 */
	private boolean tryCombineFinal(int key, int slot) {
		boolean result = false;

		for (int i = 0; i < finalComboTable.length; i++) {
			if (finalComboTable[i][0] == slots[slot] && finalComboTable[i][1] == key) {
				slots[2] = finalComboTable[i][2];
				slots[3] = finalComboTable[i][0];
				slots[4] = finalComboTable[i][1];
				result = true;
				break;
			}
		}

		return result;
	}

	private boolean tryCombineMedial(int key) {
		boolean result = false;
		for (int i = 0; i < finalDecomposeTable.length; i++) {
			if (finalDecomposeTable[i][0] == slots[1] && finalDecomposeTable[i][1] == key) {
				slots[1] = finalDecomposeTable[i][2];
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads the field state, not the parameter; states 5 and 7 report two characters, the others
	 * one.
	 */
	private void emitComposing(int state) {
		switch (this.state) {
		case 0:
			reset();

			if (listener != null) {
				listener.onCommit("");
			}
			break;

		case 1:
			buffer.append(compose(slots[0], 0, 0));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 1, composingStart));
			}
			break;

		case 2: {
			buffer.append(compose(0, slots[1], 0));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 1, composingStart));
			}
			break;
		}
		case 3: {
			buffer.append(compose(slots[0], slots[1], 0));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 1, composingStart));
			}
			break;
		}
		case 4:
			buffer.append(compose(slots[0], slots[1], slots[2]));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 1, composingStart));
			}
			break;

		case 5: {
			buffer.append(compose(slots[0], slots[1], 0));
			buffer.append(compose(slots[5], 0, 0));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 2, composingStart));
			}
			break;
		}
		case 6:
			buffer.append(compose(slots[0], slots[1], slots[2]));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 1, composingStart));
			}
			break;

		case 7:

			buffer.append(compose(slots[0], slots[1], slots[2]));
			buffer.append(compose(slots[5], 0, 0));

			if (listener != null) {
				int composingStart = buffer.length();
				listener.onComposing(buffer.subSequence(composingStart - 2, composingStart));
			}
			break;

		default:
			DebugAssert.reportIllegalArgument();
			break;
		}
	}


	/**
	 * Wraps repeatCount to 0 at the row's end; returns 0 if no row starts with code.
	 */
	private int medialDecompose(int code) {
		int result = 0;

		for (int i = 0; i < medialDecomposeTable.length; i++) {
			if (medialDecomposeTable[i][0] == code) {
				if (repeatCount >= medialDecomposeTable[i].length) {
					repeatCount = 0;
				}
				result = medialDecomposeTable[i][repeatCount];
				break;
			}
		}

		return result;
	}


	private int medialCompound(int code) {
		int result = 0;

		for (int i = 0; i < medialComboTable.length; i++) {
			if (medialComboTable[i][0] == code) {
				if (repeatCount >= medialComboTable[i].length) {
					repeatCount = 0;
				}
				result = medialComboTable[i][repeatCount];
				break;
			}
		}

		return result;
	}

	/**
	 * Codes 19 and above are rejected before the search.
	 */
	private boolean isCompoundVowel(int old, int jang) {
		boolean result = false;
		if (jang < 19) {
			for (int i = 0; i < compoundVowelTable.length; i++) {
				if (compoundVowelTable[i][0] == old && compoundVowelTable[i][1] == jang) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	private int choToJong(int cho) {
		int result = 0;
		for (int i = 0; i < jongToChoTable.length; i++) {
			if (jongToChoTable[i][0] == cho) {
				result = jongToChoTable[i][1];
				break;
			}
		}
		return result;
	}

	private int jongToCho(int jong) {
		int result = 0;
		for (int i = 0; i < jongToChoTable.length; i++) {
			if (jongToChoTable[i][1] == jong) {
				result = jongToChoTable[i][0];
				break;
			}
		}
		return result;
	}


	private void appendComposed(int cho, int jung, int jong) {
		buffer.append(compose(cho, jung, jong));
		bufferLength = buffer.length();

		if (listener != null) {
			listener.onCommit(buffer.subSequence(bufferLength - 1, bufferLength));
		}
	}

	public void reset() {
		state = 0;
		clearBuffer();
		consumeRepeatFlag();
		Arrays.fill(slots, 0);
	}

	/**
	 * True if the last key was a letter key or a repeat was running; clears both either way.
	 */
	public boolean consumeRepeatFlag() {
		boolean repeated = (lastKey >= 1001 && lastKey <= 1040) || repeatCount != 0;

		repeatCount = 0;
		lastKey = 0;

		return repeated;
	}

	/**
	 * Letter keys always return true, backspace and commit return their handlers' result, other
	 * codes return false without changing state or slots.
	 */
	public boolean processKey(int keyCode) {
		clearBuffer();

		if (keyCode == -3) {
			lastKey = -3;
			return handleBackspace();
		}

		if (keyCode == -4) {
			lastKey = 0;
			return handleCommit();
		}

		// 1001-1019 are consonants and 1020-1040 vowels, e.g. 1005 gives consonant 5 and 1025
		// vowel 6; a press equal to lastKey adds one to type.
		if (keyCode >= 1001 && keyCode <= 1040) {
			if (lastKey == keyCode) {
				repeatCount++;
			} else {
				repeatCount = 0;
			}

			// type: 0 consonant, 1 repeated consonant, 2 vowel, 3 repeated vowel
			int code = (keyCode < 1020 ? keyCode - 1001 : keyCode - 1020) + 1;
			int type = keyCode < 1020 ? 0 : 2;
			if (lastKey == keyCode) {
				type++;
			}
			lastKey = keyCode;

			switch (state) {
			case 0:
				slots[0] = code;
				if (type >= 2) {
					state = 2;
					slots[1] = code;
				} else {
					state = 1;
				}
				break;
			case 1:
				handleInitialState(code, type);
				break;
			case 2:
				handleInitialPairState(code, type);
				break;
			case 3:
				handleVowelState(code, type);
				break;
			case 4:
				handleInitialVowelState(code, type);
				break;
			case 5:
				handleVowelStateAlt(code, type);
				break;
			case 6:
				handleCompoundFinalState(code, type);
				break;
			case 7:
				handleFinalWithNextState(code, type);
				break;
			default:
				DebugAssert.reportIllegalArgument();
				break;
			}
			emitComposing(state);
			return true;
		}

		return false;
	}

	// Builds a compatibility jamo or a precomposed syllable from 1-based indexes
	private char compose(int cho, int jung, int jong) {
		if (cho == 0 && jung == 0 && jong == 0) {
			return (char) 0;
		}
		if (jung == 0 && jong == 0) {
			return choCharTable[cho - 1];
		}
		if (cho == 0 && jong == 0) {
			return (char) (jung + 12623 - 1);
		}
		// Unicode syllable formula from 44032 with 21 vowels and 28 finals; 0 means no final, e.g.
		// 1, 1, 0 gives 44032.
		return (char) (((cho - 1) * 21 + (jung - 1)) * 28 + jong + 44032);
	}

	public void setListener(ComposingListener listener) {
		this.listener = listener;
	}

}
