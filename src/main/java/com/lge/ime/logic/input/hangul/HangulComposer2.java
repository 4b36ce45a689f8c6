package com.lge.ime.logic.input.hangul;

/**
 * Hangul state machine that composes Hangul syllables (U+AC00 to U+D7A3) from
 * compatibility jamo (U+3131 to U+3163) typed one at a time.
 * 
 * <p>
 * Each key is passed to {@link #processKey(char)}, which dispatches to a
 * handler for the current state: empty, initial consonant, initial and vowel,
 * single final consonant, compound final consonant, or doubled initial
 * consonant.
 * </p>
 * 
 * <p>
 * Doubled jamo (for example ㄱㄱ to ㄲ) are only combined when timing is
 * enabled and two keys arrive within {@link #getInterval()} milliseconds.
 * </p>
 * 
 * <p>
 * After each key, {@link #getCurrentChar()} holds the composed character,
 * {@link #getPendingChar()} the start of a following syllable if the input was
 * split, and {@link #getResultType()} the kind of result.
 * </p>
 * 
 * <p>
 * <strong>Extension points:</strong> Subclasses can override protected methods
 * such as {@link #composeFinal(char)}, {@link #handleBackspace(char)},
 * {@link #handleVowel(char)}, and others to customize behavior.
 * </p>
 * 
 * @see ExtendedHangulComposer
 */
public class HangulComposer2 {
	
	/** Sets {@link #fastTyping} when this key followed the previous one within the interval. */
	private void updateTimingFlag() {
		// Without timing no key counts as fast, and lastTimestamp is not updated.
		if (!timingEnabled) {
			fastTyping = false;
			return;
		}
		// lastTimestamp, currentTimestamp and fastTyping are static, so every instance shares one
		// timing. The first timed key is compared against 0, so it is never fast.
		currentTimestamp = System.currentTimeMillis();
		// The test is strictly less than, so with the default interval 0 no key is ever fast.
		// Example: with interval 300, keys 250 ms apart are fast and keys 300 ms apart are not.
		if ((currentTimestamp - lastTimestamp) < getInterval()) {
			fastTyping = true;
		} else {
			fastTyping = false;
		}
		lastTimestamp = currentTimestamp;
	}

	/**
	 * Milliseconds. Doubled jamo need timing enabled and a positive interval.
	 */
	private int interval = 0;
	private boolean timingEnabled;
	/**
	 * Recomputed at the start of every processKey call. Most handlers also clear it once they have
	 * used it.
	 */
	protected static boolean fastTyping = false;
	
	/** Last timestamp */
	private static long lastTimestamp;
	/** Current timestamp */
	private static long currentTimestamp;
	
	public void setInterval(final int interval) {
		this.interval = interval;
	}

	/**
	 * Status code used internally and by consumers to represent the result of
	 * the current composed input.
	 */
	public int getResultType() {
		return resultType;
	}

	public char getCurrentChar() {
		return currentChar;
	}

	public char getPendingChar() {
		return pendingChar;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Mode 3: the syllable has one final consonant. Any key other than a jamo or backspace is
	 * rejected and the state is left unchanged.
	 */
	protected boolean handleStateInitial(char ch) {
		resultType = 1;

		if (isVowel(ch)) {
			// Final consonant + vowel: the final moves to a new syllable
			currentChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			// finalToInitial turns final 1 (ㄱ) into initial 0. So 각 + ㅏ gives current 가 and
			// pending 가, and mode 2 continues with the pending syllable.
			initialIndex = finalToInitial[finalIndex];
			medialIndex = jamoToIndex(ch, 1);
			finalIndex = 0;
			pendingChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 4;
			nextMode = 2;

		} else if (isConsonant(ch)) {
			boolean resetRequired = true;

			// This is -1 for ㄸ, ㅃ and ㅉ, which cannot be finals, so none of the compound rules
			// below match them.
			byte finalCandidate = jamoToIndex(ch, 2);

			// Final consonant + consonant: try to build a compound final
			if (finalIndex == 1 && finalCandidate == 1) { // ㄱ + ㄱ = ㄲ
				// ㄲ and ㅆ form as finals only on fast typing. A slow repeat starts a new syllable.
				if (fastTyping) {
					finalIndex = 2;
					resetRequired = false;
				}
			} else if (finalIndex == 1 && finalCandidate == 19) { // ㄱ + ㅅ = ㄳ
				finalIndex = 3;
				resetRequired = false;
			} else if (finalIndex == 4 && finalCandidate == 22) { // ㄴ + ㅈ = ㄵ
				finalIndex = 5;
				resetRequired = false;
			} else if (finalIndex == 4 && finalCandidate == 27) { // ㄴ + ㅎ = ㄶ
				finalIndex = 6;
				resetRequired = false;
			} else if (finalIndex == 17 && finalCandidate == 17) { // ㅂ + ㅂ = ㅃ
				if (fastTyping) {
					// ㅃ, ㅉ and ㄸ cannot be finals. Replacing ch leaves resetRequired set, so the
					// split below turns the pair into the next initial.
					ch = 0x3143;
				}
			} else if (finalIndex == 17 && finalCandidate == 19) { // ㅂ + ㅅ = ㅄ
				finalIndex = 18;
				resetRequired = false;
			} else if (finalIndex == 19 && finalCandidate == 19) { // ㅅ + ㅅ = ㅆ
				if (fastTyping) {
					finalIndex = 20;
					resetRequired = false;
				}
			} else if (finalIndex == 22 && finalCandidate == 22) { // ㅈ + ㅈ = ㅉ
				if (fastTyping) {
					ch = 0x3149;
				}
			} else if (finalIndex == 7 && finalCandidate == 7) { // ㄷ + ㄷ = ㄸ
				if (fastTyping) {
					ch = 0x3138;
				}
			} else if (finalIndex == 8 && finalCandidate == 1) { // ㄹ + ㄱ = ㄺ
				finalIndex = 9;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 16) { // ㄹ + ㅁ = ㄻ
				finalIndex = 10;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 17) { // ㄹ + ㅂ = ㄼ
				finalIndex = 11;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 19) { // ㄹ + ㅅ = ㄽ
				finalIndex = 12;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 25) { // ㄹ + ㅌ = ㄾ
				finalIndex = 13;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 26) { // ㄹ + ㅍ = ㄿ
				finalIndex = 14;
				resetRequired = false;
			} else if (finalIndex == 8 && finalCandidate == 27) { // ㄹ + ㅎ = ㅀ
				finalIndex = 15;
				resetRequired = false;
			}

			if (resetRequired) { // Fallback: start over with the new char
				// 갑 + ㅂ typed fast gives current 가 and pending ㅃ. The final is dropped from the
				// current syllable because it joined the new key.
				if (fastTyping && finalCandidate != -1 && (ch == 0x3143 || ch == 0x3149 || ch == 0x3138)) {
					currentChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
					pendingChar = ch;
					initialIndex = jamoToIndex(pendingChar, 0);
					medialIndex = (byte) (-1);
					finalIndex = (byte) (-1);
					resultType = 4;
				} else {
					// The syllable stays as composed and the key restarts composition (resultType
					// 2).
					reset();
					currentChar = ch;
					initialIndex = jamoToIndex(currentChar, 0);
					resultType = 2;					
				}

				nextMode = 1;

			} else {
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
				resultType = 1;
				// ㄲ and ㅆ act as single finals and stay in mode 3. True compound finals go to mode
				// 4, where a vowel or backspace splits them.
				if (finalIndex == 2 || finalIndex == 20) {
					nextMode = 3;
				} else {
					nextMode = 4;
				}

			}
		} else if (ch == '\b') {
			// Backspace removes the final consonant
			currentChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 1;
			finalIndex = (byte) (-1);
			nextMode = 2;
		} else {
			resultType = 0;
			fastTyping = false;
			return false;
		}

		fastTyping = false;
		return true;
	}

	/**
	 * Mode 4: the syllable has a compound final.
	 */
	protected boolean handleStateVowel(char ch) {
		if (isVowel(ch)) {
			// Compound final + vowel: the last part of the final moves to a
			// new syllable
			byte f = finalIndex;

			// ㄲ and ㅆ split into two equal halves instead of using the tables. Example: 갔 + ㅓ
			// gives 갓 + 서.
			if (f == 20) finalIndex = 19;
            else if (f == 2) finalIndex = 1;
            else finalIndex = finalReduce[f];

			// Example: 닭 + ㅏ. finalReduce[9] = 8 keeps ㄹ, giving 달, and finalToInitial[9] = 0
			// starts 가.
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);

			if (f == 20) initialIndex = 9;
			else if (f == 2) initialIndex = 0;
            else initialIndex = finalToInitial[f];

			medialIndex = jamoToIndex(ch, 1);
			finalIndex = (byte) 0;
			pendingChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 4;
			nextMode = 2;
		} else if (isConsonant(ch)) {
			final byte nextInitialIndex = jamoToIndex(ch, 0);

			// Slow typing leaves the syllable whole and starts a new one with the consonant.
			if (fastTyping) {
				// Compound final + consonant: the last part of the final and
				// the consonant form a double initial
				if (finalIndex == 3 /* ㄳ */ && nextInitialIndex == 9 /* ㅅ */) {
					finalIndex = jamoToIndex((char) 0x3131, 2);
					ch = 0x3146;
				} else if (finalIndex == 5 /* ㄵ */ && nextInitialIndex == 12 /* ㅈ */) {
					finalIndex = jamoToIndex((char) 0x3134, 2);
					ch = 0x3149;
				} else if (finalIndex == 9 /* ㄺ */ && nextInitialIndex == 0 /* ㄱ */) {
					finalIndex = jamoToIndex((char) 0x3139, 2);
					ch = 0x3132;
				} else if (finalIndex == 11 /* ㄼ */ && nextInitialIndex == 7 /* ㅂ */) {
					finalIndex = jamoToIndex((char) 0x3139, 2);
					ch = 0x3143;
				} else if (finalIndex == 12 /* ㄽ */ && nextInitialIndex == 9 /* ㅅ */) {
					finalIndex = jamoToIndex((char) 0x3139, 2);
					ch = 0x3146;
				} else if (finalIndex == 18 /* ㅄ */ && nextInitialIndex == 9 /* ㅅ */) {
					finalIndex = jamoToIndex((char) 0x3142, 2);
					ch = 0x3146;
				}

				// With no matching pair, the compound final stays whole and ch alone starts the
				// next syllable. With a match, 값 + ㅅ typed fast gives current 갑 and pending ㅆ.
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
				pendingChar = ch;
				resultType = 4;
				// The pending jamo becomes a lone initial, so the next key is handled in mode 1.
				initialIndex = jamoToIndex(pendingChar, 0);
				medialIndex = (byte) (-1);
				finalIndex = (byte) (-1);
				nextMode = 1;
			} else {
				reset();
				startSyllable(ch);
				resultType = 2;
			}
		} else if (ch == '\b') {
			// Backspace removes the last part of the compound final

			byte f = finalIndex;

			// Backspace example: 닭 becomes 달, ㄲ becomes ㄱ and ㅆ becomes ㅅ. One final remains, so
			// mode 3 follows.
			if (f == 20) f = 19;
			else if (f == 2) f = 1;
            else f = finalReduce[finalIndex];

			finalIndex = f;
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			resultType = 1;
			nextMode = 3;
		} else {
			resultType = 0;
			return false;
		}
		return true;
	}

	protected boolean handleEmpty(char ch) {
		return startSyllable(ch);
	}

	protected boolean handleInitial(char ch) {
		return handleConsonant(ch);
	}

	protected boolean handleVowelOnly(char ch) {
		return handleVowel(ch);
	}

	protected boolean handleCoda(char ch) {
		return handleStateInitial(ch);
	}

	protected boolean handleDoubleVowel(char ch) {
		return handleStateVowel(ch);
	}
	
	/**
	 * In this class every key in mode 5 is rejected, because canCompose returns false.
	 */
	protected boolean handleExtended(char ch) {
		return canCompose(ch);
	}
	
	public void setTimingEnabled(boolean timingEnabled) {
		this.timingEnabled = timingEnabled;
	}

	public HangulComposer2() {
		this.ready = false;
	}
	/**
	 * Starts a new Hangul syllable with the given jamo. A consonant becomes
	 * the initial, a vowel the medial. Non-Hangul input is rejected.
	 */
	protected boolean startSyllable(final char ch) {
		resultType = 1;

		if (isConsonant(ch)) {
			// The lone jamo is shown as is until later keys compose it. Compound consonants such
			// as ㄳ pass isConsonant but get initial index -1.
			currentChar = ch;
			initialIndex = jamoToIndex(currentChar, 0);
			nextMode = 1;
		} else if (isVowel(ch)) {
			currentChar = ch;
			medialIndex = jamoToIndex(currentChar, 1);
			nextMode = 2;
		} else {
			resultType = 0;
			return false;
		}
		return true;
	}

	/**
	 * Mode 1: only an initial consonant is held.
	 */
	protected boolean handleConsonant(char ch) {
		resultType = 1;

		if (isVowel(ch) && initialIndex == -1) {
			// A compound consonant has no initial index, so the vowel starts a new character.
			reset();
			startSyllable(ch);
			resultType = 2;
		} else if (isVowel(ch)) {
			// ㄱ + ㅏ gives 가, with final 0.
			medialIndex = jamoToIndex(ch, 1);
			currentChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			nextMode = 2;
		} else if (isConsonant(ch)) {
			nextMode = 1;

			boolean resetRequired = true;

			final byte nextInitialIndex = jamoToIndex(ch, 0);
			// Doubling happens only on a fast repeat: ㄱㄱ→ㄲ, ㄷㄷ→ㄸ, ㅂㅂ→ㅃ, ㅅㅅ→ㅆ, ㅈㅈ→ㅉ. Mode 11 lets
			// backspace undo just the doubling.
			if (fastTyping) {
				if (initialIndex == 0 && nextInitialIndex == 0) {
					initialIndex = 1; 
					nextMode = 11;
					resetRequired = false;
				} else if (initialIndex == 3 && nextInitialIndex == 3) {
					initialIndex = 4; 
					nextMode = 11;
					resetRequired = false;
				} else if (initialIndex == 7 && nextInitialIndex == 7) {
					initialIndex = 8; 
					nextMode = 11;
					resetRequired = false;
				} else if (initialIndex == 9 && nextInitialIndex == 9) {
					initialIndex = 10; 
					nextMode = 11;
					resetRequired = false;
				} else if (initialIndex == 12 && nextInitialIndex == 12) {
					initialIndex = 13; 
					nextMode = 11;
					resetRequired = false;
				}
			}

			// The held initial stays as typed, and the new consonant restarts composition.
			if (resetRequired) {
				initialIndex = jamoToIndex(ch, 0);			
				currentChar = ch;
				resultType = 2;
			} else {
				currentChar = indexToJamo((byte) (initialIndex), 0);
			}
		} else if (ch == '\b') {
			// Backspace on a lone initial clears all state.
			reset();
			resultType = 1;
		} else {
			resultType = 0;
			fastTyping = false;
			return false;
		}

		fastTyping = false;
		return true;
	}

	/**
	 * Mode 11: a doubled initial has just been formed.
	 */
	protected boolean handleBackspace(char ch) {

		if (ch == '\b') {

			// ㄲ→ㄱ, ㄸ→ㄷ, ㅃ→ㅂ, ㅆ→ㅅ, ㅉ→ㅈ. Mode 1 follows, so a second backspace clears the initial.
			if (initialIndex == 1) { 
				initialIndex = 0; 
			} else if (initialIndex == 4) { 
				initialIndex = 3; 
			} else if (initialIndex == 8) { 
				initialIndex = 7; 
			} else if (initialIndex == 10) { 
				initialIndex = 9; 
			} else if (initialIndex == 13) { 
				initialIndex = 12; 
			}
			
			currentChar = indexToJamo((byte) (initialIndex), 0);
			nextMode = 1;
			resultType = 1;
			return true;
		}
		// Other keys behave as in mode 1, so a vowel completes a syllable with the doubled
		// initial.
		return handleInitial(ch);
	}

	/**
	 * Mode 2: a medial vowel is held, with or without an initial (initialIndex -1).
	 */
	protected boolean handleVowel(char ch) {
		resultType = 1;

		if (isConsonant(ch)) {
			if (initialIndex != -1) {
				finalIndex = jamoToIndex(ch, 2);
				// ㄸ, ㅃ and ㅉ have no final index, so they start a new syllable instead.
				if (finalIndex == -1) {
					reset();
					initialIndex = jamoToIndex(ch, 0);
					currentChar = ch;
					resultType = 2;
					nextMode = 1;
					finalIndex = 0;
				} else {
					currentChar = composeSyllable(initialIndex, medialIndex,
							finalIndex);
					resultType = 1;
					// A single final was added, and mode 3 may extend it to a compound.
					nextMode = 3;
				}
			} else {
				// A lone vowel cannot take a final, so the consonant starts a new syllable.
				reset();
				initialIndex = jamoToIndex(ch, 0);
				currentChar = ch;
				resultType = 2;
				nextMode = 1;
			}
		} else
			if (isVowel(ch)) {
				composeFinal(ch);
			} else 
				if (ch == '\b') {
					// Backspace drops the vowel: 가 returns to ㄱ in mode 1, while a lone vowel
					// clears everything.
					if (initialIndex==-1) {
						reset();
						resultType = 1;						
					} else {
						currentChar = indexToJamo((byte) (initialIndex), 0);
						medialIndex = (byte) (-1);
						nextMode = 1;
					}				
				} else {
					resultType = 0;
					fastTyping = false;
					return false;
				}

		fastTyping = false;
		return true;
	}

	/** Reset marker checked before each key. */
	protected byte previousIndex = -1;
	/** Engine's current mode (DFA state). */
	protected int nextMode = 0;

	/**
	 * -1 means absent. finalIndex uses 0 for no final, matching composeSyllable.
	 */
	protected byte initialIndex = -1;
	protected byte medialIndex = -1;
    protected byte finalIndex = 0;

	/**
	 * 0xFFFF marks no character.
	 */
	protected char currentChar = 0xFFFF;
	/** Next pending character */
	protected char pendingChar = 0xFFFF;
	/** Result of the last key: 0 rejected, 1 updated, 2 restarted, 4 split into two characters. */
	protected int resultType = 0;

	protected boolean canCompose(char ch) {
		return false;
	}

	protected final boolean ready;
	
	   /** Offset between two consecutive initial consonants (21 vowels × 28 finals) */
    private static int syllableStride = 28 * 21;

    /**
     * Composes a Hangul syllable from initial, medial and final indexes.
     * 
     * @param initial Initial (choseong) index (0–18). Must be valid.
     * @param medial  Medial (jungseong) index (0–20). Must be valid.
     * @param fin  Final (jongseong) index (0–27). Must be valid.
     *
     * @return The composed Hangul syllable character.
     */
    public static char composeSyllable(byte initial, byte medial, byte fin) {
        // Example for 한: ㅎ 18, ㅏ 0, ㄴ 4 gives 0xAC00 + 18 × 588 + 0 × 28 + 4 = 0xD55C. The largest
        // indexes (18, 20, 27) give 0xD7A3.
        return (char) (0xAC00 + initial * syllableStride + medial * 28 + fin);
    }

	// --- Lookup tables, indexed by final (jongseong) index ---

	// Initial index that a final consonant becomes when it moves to the next
	// syllable
	protected final byte[] finalToInitial = {
			0,  // none
			0,  // ㄱ
			1,  // ㄲ
			9,  // ㄳ
			2,  // ㄴ
			12, // ㄵ
			18, // ㄶ
			3,  // ㄷ
			5,  // ㄹ
			0,  // ㄺ
			6,  // ㄻ
			7,  // ㄼ
			9,  // ㄽ
			16, // ㄾ
			17, // ㄿ
			18, // ㅀ
			6,  // ㅁ
			7,  // ㅂ
			9,  // ㅄ
			9,  // ㅅ
			10, // ㅆ
			11, // ㅇ
			12, // ㅈ
			14, // ㅊ
			15, // ㅋ
			16, // ㅌ
			17, // ㅍ
			18, // ㅎ
	};

	// Final that remains when the last part of a compound final is removed
	protected final byte[] finalReduce = { 
			0, // none
			0, // ㄱ
			0, // ㄲ
			1, // ㄳ
			0, // ㄴ
			4, // ㄵ
			4, // ㄶ
			0, // ㄷ
			0, // ㄹ
			8, // ㄺ
			8, // ㄻ
			8, // ㄼ
			8, // ㄽ
			8, // ㄾ
			8, // ㄿ
			8, // ㅀ
			0, // ㅁ
			0, // ㅂ
			17,// ㅄ
			0, // ㅅ
			0, // ㅆ
			0, // ㅇ
			0, // ㅈ
			0, // ㅊ
			0, // ㅋ
			0, // ㅌ
			0, // ㅍ
			0, // ㅎ
	};

	/**
	 * type 0 is initial, 1 medial, 2 final. It returns -1 when the jamo has no index of that type,
	 * for example ㄳ as an initial or ㄸ as a final. Final indexes start at 1 because 0 means no
	 * final.
	 */
	public static byte jamoToIndex(char ch, final int type) {
		byte index = (byte) -1;

		switch (type) {
		case 0: // initial
			if (ch == 0x3131) {
				index = 0; // ㄱ (Giyeok)
			} else if (ch == 0x3132) {
				index = 1; // ㄲ (Ssang-Giyeok)
			} else if (ch == 0x3134) {
				index = 2; // ㄴ (Nieun)
			} else {
				switch (ch) {
				case 0x3137:
					index = 3; // ㄷ (Digeut)
					break;
				case 0x3138:
					index = 4; // ㄸ (Ssang-Digeut)
					break;
				case 0x3139:
					index = 5; // ㄹ (Rieul)
					break;
				case 0x3141:
					index = 6; // ㅁ (Mieum)
					break;
				case 0x3142:
					index = 7; // ㅂ (Bieup)
					break;
				case 0x3143:
					index = 8; // ㅃ (Ssang-Bieup)
					break;
				case 0x3145:
					index = 9; // ㅅ (Siot)
					break;
				case 0x3146:
					index = 10; // ㅆ (Ssang-Siot)
					break;
				case 0x3147:
					index = 11; // ㅇ (Ieung)
					break;
				case 0x3148:
					index = 12; // ㅈ (Jieut)
					break;
				case 0x3149:
					index = 13; // ㅉ (Ssang-Jieut)
					break;
				case 0x314a:
					index = 14; // ㅊ (Chieut)
					break;
				case 0x314b:
					index = 15; // ㅋ (Kieuk)
					break;
				case 0x314c:
					index = 16; // ㅌ (Tieut)
					break;
				case 0x314d:
					index = 17; // ㅍ (Pieup)
					break;
				case 0x314e:
					index = 18; // ㅎ (Hieut)
					break;
				default:
					break;
				}
			}
			break;

		case 1: // medial (vowel)
			switch (ch) {
			case 0x314f:
				index = 0; // ㅏ (A)
				break;
			case 0x3150:
				index = 1; // ㅐ (Ae)
				break;
			case 0x3151:
				index = 2; // ㅑ (Ya)
				break;
			case 0x3152:
				index = 3; // ㅒ (Yae)
				break;
			case 0x3153:
				index = 4; // ㅓ (Eo)
				break;
			case 0x3154:
				index = 5; // ㅔ (E)
				break;
			case 0x3155:
				index = 6; // ㅕ (Yeo)
				break;
			case 0x3156:
				index = 7; // ㅖ (Ye)
				break;
			case 0x3157:
				index = 8; // ㅗ (O)
				break;
			case 0x3158:
				index = 9; // ㅘ (Wa)
				break;
			case 0x3159:
				index = 10; // ㅙ (Wae)
				break;
			case 0x315a:
				index = 11; // ㅚ (Oe)
				break;
			case 0x315b:
				index = 12; // ㅛ (Yo)
				break;
			case 0x315c:
				index = 13; // ㅜ (U)
				break;
			case 0x315d:
				index = 14; // ㅝ (Wo)
				break;
			case 0x315e:
				index = 15; // ㅞ (We)
				break;
			case 0x315f:
				index = 16; // ㅟ (Wi)
				break;
			case 0x3160:
				index = 17; // ㅠ (Yu)
				break;
			case 0x3161:
				index = 18; // ㅡ (Eu)
				break;
			case 0x3162:
				index = 19; // ㅢ (Ui)
				break;
			case 0x3163:
				index = 20; // ㅣ (I)
				break;
			default:
				break;
			}
			break;

		case 2: // final (coda)
			if (ch == 0x3131) {
				index = 1; // ㄱ
			} else if (ch == 0x3132) {
				index = 2; // ㄲ
			} else if (ch == 0x3133) {
				index = 3; // ㄳ
			} else if (ch == 0x3134) {
				index = 4; // ㄴ
			} else if (ch == 0x3135) {
				index = 5; // ㄵ
			} else if (ch == 0x3136) {
				index = 6; // ㄶ
			} else {
				switch (ch) {
				case 0x3137:
					index = 7; // ㄷ
					break;
				case 0x3139:
					index = 8; // ㄹ
					break;
				case 0x313a:
					index = 9; // ㄺ
					break;
				case 0x313b:
					index = 10; // ㄻ
					break;
				case 0x313c:
					index = 11; // ㄼ
					break;
				case 0x313d:
					index = 12; // ㄽ
					break;
				case 0x313e:
					index = 13; // ㄾ
					break;
				case 0x313f:
					index = 14; // ㄿ
					break;
				case 0x3140:
					index = 15; // ㅀ
					break;
				case 0x3141:
					index = 16; // ㅁ
					break;
				case 0x3142:
					index = 17; // ㅂ
					break;
				case 0x3144:
					index = 18; // ㅄ
					break;
				case 0x3145:
					index = 19; // ㅅ
					break;
				case 0x3146:
					index = 20; // ㅆ
					break;
				case 0x3147:
					index = 21; // ㅇ
					break;
				case 0x3148:
					index = 22; // ㅈ
					break;
				case 0x314a:
					index = 23; // ㅊ
					break;
				case 0x314b:
					index = 24; // ㅋ
					break;
				case 0x314c:
					index = 25; // ㅌ
					break;
				case 0x314d:
					index = 26; // ㅍ
					break;
				case 0x314e:
					index = 27; // ㅎ
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

		return index;
	}

	/**
	 * Maps an index of the given type to a compatibility jamo. It returns 0xFFFF for an unknown
	 * index or type, and for final 0.
	 */
	protected static char indexToJamo(final byte index, final int type) {
		switch (type) {
		case 0: // Initial → Consonant
			switch (index) {
			case 0:
				return '\u3131'; // ㄱ
			case 1:
				return '\u3132'; // ㄲ
			case 2:
				return '\u3134'; // ㄴ
			case 3:
				return '\u3137'; // ㄷ
			case 4:
				return '\u3138'; // ㄸ
			case 5:
				return '\u3139'; // ㄹ
			case 6:
				return '\u3141'; // ㅁ
			case 7:
				return '\u3142'; // ㅂ
			case 8:
				return '\u3143'; // ㅃ
			case 9:
				return '\u3145'; // ㅅ
			case 10:
				return '\u3146'; // ㅆ
			case 11:
				return '\u3147'; // ㅇ
			case 12:
				return '\u3148'; // ㅈ
			case 13:
				return '\u3149'; // ㅉ
			case 14:
				return '\u314A'; // ㅊ
			case 15:
				return '\u314B'; // ㅋ
			case 16:
				return '\u314C'; // ㅌ
			case 17:
				return '\u314D'; // ㅍ
			case 18:
				return '\u314E'; // ㅎ
			default:
				break;
			}
			break;

		case 1: // Medial → Vowel
			switch (index) {
			case 0:
				return '\u314F'; // ㅏ
			case 1:
				return '\u3150'; // ㅐ
			case 2:
				return '\u3151'; // ㅑ
			case 3:
				return '\u3152'; // ㅒ
			case 4:
				return '\u3153'; // ㅓ
			case 5:
				return '\u3154'; // ㅔ
			case 6:
				return '\u3155'; // ㅕ
			case 7:
				return '\u3156'; // ㅖ
			case 8:
				return '\u3157'; // ㅗ
			case 9:
				return '\u3158'; // ㅘ
			case 10:
				return '\u3159'; // ㅙ
			case 11:
				return '\u315A'; // ㅚ
			case 12:
				return '\u315B'; // ㅛ
			case 13:
				return '\u315C'; // ㅜ
			case 14:
				return '\u315D'; // ㅝ
			case 15:
				return '\u315E'; // ㅞ
			case 16:
				return '\u315F'; // ㅟ
			case 17:
				return '\u3160'; // ㅠ
			case 18:
				return '\u3161'; // ㅡ
			case 19:
				return '\u3162'; // ㅢ
			case 20:
				return '\u3163'; // ㅣ
			default:
				break;
			}
			break;

		case 2: // Final → Consonant
			switch (index) {
			case 1:
				return '\u3131'; // ㄱ
			case 2:
				return '\u3132'; // ㄲ
			case 3:
				return '\u3133'; // ㄳ
			case 4:
				return '\u3134'; // ㄴ
			case 5:
				return '\u3135'; // ㄵ
			case 6:
				return '\u3136'; // ㄶ
			case 7:
				return '\u3137'; // ㄷ
			case 8:
				return '\u3139'; // ㄹ
			case 9:
				return '\u313a'; // ㄺ
			case 10:
				return '\u313b'; // ㄻ
			case 11:
				return '\u313c'; // ㄼ
			case 12:
				return '\u313d'; // ㄽ
			case 13:
				return '\u313e'; // ㄾ
			case 14:
				return '\u313f'; // ㄿ
			case 15:
				return '\u3140'; // ㅀ
			case 16:
				return '\u3141'; // ㅁ
			case 17:
				return '\u3142'; // ㅂ
			case 18:
				return '\u3144'; // ㅄ
			case 19:
				return '\u3145'; // ㅅ
			case 20:
				return '\u3146'; // ㅆ
			case 21:
				return '\u3147'; // ㅇ
			case 22:
				return '\u3148'; // ㅈ
			case 23:
				return '\u314A'; // ㅊ
			case 24:
				return '\u314B'; // ㅋ
			case 25:
				return '\u314C'; // ㅌ
			case 26:
				return '\u314D'; // ㅍ
			case 27:
				return '\u314e'; // ㅎ
			default:
				break;
			}
			break;

		default:
			break;
		}
		return (char) 0xFFFF;
	}

	/**
	 * The range includes compound consonants such as ㄳ and ㅄ, which have no initial index.
	 */
	public static boolean isConsonant(final char ch) {
		return ch >= 0x3131 && ch <= 0x314E;
	}

	/**
	 * ㅏ through ㅣ, including compound vowels such as ㅘ.
	 */
	public static boolean isVowel(final char ch) {
		return ch >= 0x314f && ch <= 0x3163;
	}

	/** Combines the current medial vowel with a second vowel where possible. */
	protected void composeFinal(final char ch) {
		boolean resetRequired = true;
		byte jamoIndex = jamoToIndex(ch, 1);
		if ((medialIndex == 1) /* ㅐ */)
		{
			// Doubled vowels (ㅐㅐ→ㅒ, ㅔㅔ→ㅖ) need fast typing.
			if (fastTyping) {
				if (jamoIndex == 1){ /* ㅐ */
					medialIndex = 3; /* ㅒ */
					resetRequired = false;
				}
			}
		}
		else if ((medialIndex == 5) /* ㅔ */)
		{
			if (fastTyping) {
				if (jamoIndex == 5){ /* ㅔ */
					medialIndex = 7; /* ㅖ */
					resetRequired = false;
				}
			}
		}
		else if ((medialIndex == 8) /* ㅗ */)
		{
			// Compound vowels form at any typing speed.
			if (jamoIndex == 0) { 
				resetRequired = false;
				medialIndex = 9; // ㅘ
			}
			else if (jamoIndex == 1) { 
				resetRequired = false;
				medialIndex = 10;// ㅙ
			} 
			else if (jamoIndex == 20) { 
				resetRequired = false;
				medialIndex = 11;// ㅚ
			}
		}
		else if ((medialIndex == 13) /* ㅜ */)
		{
			if (jamoIndex == 4) /* ㅓ */
			{
				resetRequired = false;
				medialIndex = 14; /* ㅝ */
			}
			else if (jamoIndex == 5) /* ㅔ */
			{
				resetRequired = false;
				medialIndex = 15; /* ㅞ */
			}
			else if (jamoIndex == 20) /* ㅣ */
			{
				resetRequired = false;
				medialIndex = 16; /* ㅟ */
			}
		}
		else if ((medialIndex == 18) /* ㅡ */)
		{
			if(jamoIndex == 20) { // ㅡㅣ
			resetRequired = false;
			medialIndex = 19;
			}
		}

		// With no combination, the new vowel stands alone as a new character (no initial), and the
		// held syllable stays as composed.
		if (resetRequired) {
			initialIndex = -1;
			medialIndex = jamoIndex;
			currentChar = ch;
			resultType = 2;
		} else {
			// Without an initial, the combined vowel is shown as a lone jamo, for example ㅗ + ㅏ →
			// ㅘ.
			currentChar = (initialIndex == -1) ? indexToJamo(medialIndex, 1) :
				composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 1;
		}
	}

	public void reset() {
		// Returns to mode 0 with no initial, medial or final. previousIndex -1 makes the next key
		// clear pendingChar.
		pendingChar = currentChar = 0xFFFF;
		resultType = 0;
		nextMode = 0;
		previousIndex = -1;
		medialIndex = -1; // Clear vowel state when starting new syllable
		initialIndex = -1;
        finalIndex = 0; // Initialize final to null jongseong
	}

    public boolean processKey(final char ch) {
    	// This must run before dispatch so the handlers see whether this key arrived fast.
    	updateTimingFlag();

        // Clears the previous key's split, so getPendingChar reports only a split made by this
        // key.
        if (this.previousIndex == -1) {
            this.pendingChar = 0xFFFF;
        }
		// Dispatch to the appropriate handler based on current DFA state.
		boolean success = false;
		switch (this.nextMode) {
			case 0:
				success = handleEmpty(ch);
			break;
			case 1:
				success = handleInitial(ch);
			break;
			case 2:
				success = handleVowelOnly(ch);
			break;
			case 3:
				success = handleCoda(ch);
			break;
			case 4:
				success = handleDoubleVowel(ch);
			break;
			case 5:
				success = handleExtended(ch);
			break;
			case 11:
				success = handleBackspace(ch);
			break;
			default:
				// Unknown mode: the key is rejected and the next key is handled as in mode 0.
				nextMode = 0;
				success = false;
				break;
		}
	
    	return success;		
						
    }

}
