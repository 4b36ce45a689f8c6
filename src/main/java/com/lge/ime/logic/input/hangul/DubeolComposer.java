package com.lge.ime.logic.input.hangul;

public class DubeolComposer extends HangulComposer2 {

	// index tables used to cycle a consonant index with the '\u0001' and '\u0002' keys
	private static final byte forwardTable[] = {
		 15, 1, 3, 16, 4, 
		 5,  7, 17, 8,12, 
		13, 18,14, 10, 9, 
		 0,  2,  6, 11 };

	private static final byte reverseTable[] = { 1, 0, 2, 4, 3, 5, 6, 8, 7, 10, 9, 11, 13, 12, 14, 15, 16, 17, 18 };

	@Override
	protected boolean handleEmpty(char input) {
		boolean consumed = true;
		resultType = 0;
		switch(input) {
		/* basic state transition */
		case '\b': {
			consumed = false;
		} break;
		case 0x3131:
		case 0x3134:
		case 0x3139:
		case 0x3141:
		case 0x3145:
		case 0x3147:
		case 0x314f:
		case 0x3157:
		case 0x3161:
		case 0x3163:
			consumed = startSyllable(input);
			break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}


	@Override
	protected boolean handleInitial(char input) {
		boolean consumed = true;
		resultType = 0;
		switch(input) {
		/*
		 * basic state transition
		 */
		case '\b': {
			consumed = handleConsonant(input);
			initialIndex = -1;
			resultType = 1;
			} break;

		case 0x3131:
		case 0x3134:
		case 0x3139:
		case 0x3141:
		case 0x3145:
		case 0x3147: {
			consumed = handleConsonant(input);
		} break;
	
		case 0x314f:
		case 0x3157:
		case 0x3161:
		case 0x3163: {
			consumed = handleConsonant(input);
		} break;
		/*
		 * basic keys
		 */
		case '\u0001': {
			if (initialIndex != -1) {
				initialIndex = forwardTable[initialIndex];
				currentChar = indexToJamo(initialIndex, 0);
				resultType = 1;
			}
		} break;
		case '\u0002': {
			if (initialIndex != -1) {
				initialIndex = reverseTable[initialIndex];
				currentChar = indexToJamo(initialIndex, 0);
				resultType = 1;
			}
		} break;
		/*
		 * do nothing
		 */
		default:
			consumed = false;
			break;
		}

		return consumed;
	}


	@Override
	protected boolean handleVowelOnly(char input) {
		boolean consumed = true;
		resultType = 0;

		switch(input) {
		case '\b': {
			consumed = handleVowel(input);
		} break;
		case 0x3131:
		case 0x3134:
		case 0x3139:
		case 0x3141:
		case 0x3145:
		case 0x3147: {
			consumed = handleVowel(input);
		} break;
		case 0x314f: {
			switch (medialIndex) {
				case 0: medialIndex = 4; break;
				case 4: medialIndex = 0; break;
				case 8: medialIndex = 9; break;
				case 13: medialIndex = 14; break;
				default: break;
			}
			if (initialIndex != -1) {
				currentChar = composeSyllable(initialIndex, medialIndex, (byte)0);
			} else {
				currentChar = indexToJamo(medialIndex, 1);
			}
			resultType = 1;
		} break;

		case 0x3157: {
			switch (medialIndex) {
				case 8: medialIndex = 13; break;
				case 13: medialIndex = 8; break;
				default: break;
			}
			if (initialIndex != -1) {
				currentChar = composeSyllable(initialIndex, medialIndex, (byte)0);
			} else {
				currentChar = indexToJamo(medialIndex, 1);
			}
			resultType = 1;
		} break;

		case 0x3161:
			break;
		case 0x3163: {
			switch(medialIndex) {
				case 0: medialIndex = 1; break;
				case 2: medialIndex = 3; break;
				case 4: medialIndex = 5; break;
				case 6: medialIndex = 7; break;
				case 8: medialIndex = 11; break;
				case 9: medialIndex = 10; break;
				case 13: medialIndex = 16; break;
				case 14: medialIndex = 15; break;
				case 18: medialIndex = 19; break;
				default: break;
			}
			if (initialIndex != -1) {
				currentChar = composeSyllable(initialIndex, medialIndex, (byte)0);
			} else {
				currentChar = indexToJamo(medialIndex, 1);
			}
			resultType = 1;
		} break;
		/*
		 * basic keys
		 */
		case '\u0001': {
			switch(medialIndex) {
				case 0: medialIndex = 2; break;
				case 2: medialIndex = 0; break;
				case 4: medialIndex = 6; break;
				case 6: medialIndex = 4; break;
				case 8: medialIndex = 12; break;
				case 12: medialIndex = 8; break;

				case 13: medialIndex = 17; break;
				case 17: medialIndex = 13; break;
			}
			if (initialIndex != -1) currentChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			else currentChar = indexToJamo(medialIndex, 1);
			resultType = 1;
		} break;
		case '\u0002':
			break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	@Override
	protected boolean handleCoda(char input) {
		boolean consumed = true;
		resultType = 0;

		switch(input) {
		case '\b': {
			consumed = handleStateInitial(input);
		} break;

		case 0x3131:
		case 0x3139:
		case 0x3141:
		case 0x314f:
		case 0x3157:
		case 0x3161:
		case 0x3163: {
			consumed = handleStateInitial(input);
		} break;

		case 0x3134: {
			if (finalIndex == 8) {
				pendingChar = 0x3134;
				resultType = 1;
				nextMode = 5;
				previousIndex = 2;
			} else {
				consumed = handleStateInitial(input);
			}
		} break;

		case 0x3145: {
			if (finalIndex == 4) {
				pendingChar = 0x3145;
				resultType = 1;
				nextMode = 5;
				previousIndex = 9;
			} else {
				consumed = handleStateInitial(input);
			}
		} break;

		case 0x3147: {
			if (finalIndex == 4 || finalIndex == 8) {
				pendingChar = 0x3147;
				resultType = 1;
				nextMode = 5;
				previousIndex = 11;
			} else {
				consumed = handleStateInitial(input);
			}
		} break;



	/*
	 * basic keys
	 */
		/*
		 * 3131 ㄱ, 3134 ㄴ, 3137 ㄷ, 3139 ㄹ, 3141 ㅁ, 3142 ㅂ, 3145 ㅅ
		 * 314b ㅋ, 314c ㅌ, 314d ㅍ, 314e ㅎ
		 */
		case '\u0002': {
			switch (finalIndex) {
			case 1:   finalIndex = 2;  break;
			case 2:   finalIndex = 1;  break;

			// the final consonant is split off and commits as a new initial
			case 7:
				pendingChar = 0x3138;
				finalIndex = 0;
				resultType = 1;
				nextMode = 5;
				previousIndex = jamoToIndex(pendingChar, 0);
				break;

			case 17:
				pendingChar = 0x3143;
				finalIndex = 0;
				resultType = 1;
				nextMode = 5;
				previousIndex = jamoToIndex(pendingChar, 0);
				break;
			case 22:
				pendingChar = 0x3149;
				finalIndex = 0;
				resultType = 1;
				nextMode = 5;
				previousIndex = jamoToIndex(pendingChar, 0);
				break;

			case 19: finalIndex = 20;  break;
			case 20: finalIndex = 19;  break;
			default:
				// nothing changes
				return consumed;
			}
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			resultType = 1;
		} break;
		case '\u0001': {
			switch (finalIndex) {
			case 1:   finalIndex = 24; break;
			case 4:   finalIndex = 7;  break;
			case 7:   finalIndex = 25; break;
			case 16:  finalIndex = 17; break;
			case 17:  finalIndex = 26; break;
			case 19:  finalIndex = 22; break;
			case 21:  finalIndex = 27; break;
			case 22:  finalIndex = 23; break;
			case 23:  finalIndex = 19; break;
			case 24:  finalIndex = 1;  break;
			case 25:  finalIndex = 4;  break;
			case 26:  finalIndex = 16; break;
			case 27:  finalIndex = 21; break;
			}
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex); 
			resultType = 1;
		} break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	@Override
	protected boolean handleDoubleVowel(char input) {
		boolean consumed = true;
		resultType = 0;

		switch(input) {
		case '\b': {
			consumed = handleStateVowel(input);
		} break;

		case 0x3131:
		case 0x3134:
		case 0x3139:
		case 0x3141:
		case 0x3145:
		case 0x3147:
		case 0x314f:
		case 0x3157:
		case 0x3161:
		case 0x3163: {
			consumed = handleStateVowel(input);
		} break;

		case '\u0002': {
			boolean jamoDetached = false;
			switch (finalIndex) {
			case 3:
				finalIndex = 1;
				jamoDetached = true;
				pendingChar = 0x3146;
				break;
			case 5:
				finalIndex = 4;
				jamoDetached = true;
				pendingChar = 0x3149;
				break;
			case 9:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3132;
				break;
			case 11:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3143;
				break;
			case 12:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3146;
				break;
			case 18:
				finalIndex = 17;
				jamoDetached = true;
				pendingChar = 0x3146;
				break;
			}
			// a detached jamo starts the next syllable
			if (jamoDetached) {
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
				previousIndex = jamoToIndex(pendingChar, 0);
				resultType = 1;
				nextMode = 5;
			} else {
				resultType = 1;
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			}
		} break;

		case '\u0001': {
			boolean jamoDetached = false;
			switch (finalIndex) {
			case 3:
				finalIndex = 1;
				jamoDetached = true;
				pendingChar = 0x3148;
				break;
			case 5:
				finalIndex = 4;
				jamoDetached = true;
				pendingChar = 0x314a;
				break;
			case 6:
				finalIndex = 4;
				jamoDetached = true;
				pendingChar = 0x3147;
				break;
			case 9:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x314b;
				break;
			case 10:
				finalIndex = 11;
				jamoDetached = false;
				break;
			case 11:
				finalIndex = 14;
				jamoDetached = false;
				break;
			case 12:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3148;
				break;
			case 13:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3134;
				break;
			case 14:
				finalIndex = 10;
				jamoDetached = false;
				break;
			case 15:
				finalIndex = 8;
				jamoDetached = true;
				pendingChar = 0x3147;
				break;
			case 18:
				finalIndex = 17;
				jamoDetached = true;
				pendingChar = 0x3148;
				break;

			}
			if (jamoDetached) {
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
				previousIndex = jamoToIndex(pendingChar, 0);
				resultType = 1;
				nextMode = 5;
			} else {
				currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
				resultType = 1;
			}
		} break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	@Override
	protected boolean handleExtended(char input) {
		boolean consumed = true;
		resultType = 0;

		switch(input) {
		case '\u0002': {

			if (previousIndex != -1) previousIndex = reverseTable[previousIndex];
			switch(finalIndex) {
			case 0: {
				pendingChar = indexToJamo(previousIndex, 0);
				byte codaIndex = jamoToIndex(pendingChar, 2);
				if (codaIndex != -1) {
					finalIndex = codaIndex;
					pendingChar = 0xffff;
					previousIndex = -1;
					enterState(3);

				} else {
					enterState(5);
				}
				break;
			}
			case 1: {
				if (previousIndex == 9) {
					finalIndex = 3;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;
			
			case 4: {
				if (previousIndex == 12) {
					finalIndex = 5;
					enterState(4);

				} else {
					enterState(5);
				}
			} break;

			case 8: {
				if (previousIndex == 0) {
					finalIndex = 9;
					enterState(4);
				} else if (previousIndex == 7) {
					finalIndex = 11;
					enterState(4);
				} else if (previousIndex == 9) {
					finalIndex = 12;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;

			case 17: {
				if (previousIndex == 9) {
					finalIndex = 18;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;

			default:
				enterState(5);
				break;
			}
		} break;

		case '\u0001': {
			if (previousIndex != -1) previousIndex = forwardTable[previousIndex];
			switch(finalIndex) {
			case 0: {
				pendingChar = indexToJamo(previousIndex, 0);
				byte codaIndex = jamoToIndex(pendingChar, 2);
				if (codaIndex != -1) {
					finalIndex = codaIndex;
					pendingChar = 0xffff;
					previousIndex = -1;
					enterState(3);
				} else {
					enterState(5);
				}
				break;
			}
			case 1: {
				if (previousIndex == 9) {
					finalIndex = 3;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;
			
			case 4: {
				if (previousIndex == 12) {
					finalIndex = 5;
					enterState(4);
				} else if (previousIndex == 18) {
					finalIndex = 6;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;

			case 8: {
				if (previousIndex == 0) {
					finalIndex = 9;
					enterState(4);
				} else if (previousIndex == 9) {
					finalIndex = 12;
					enterState(4);
				} else if (previousIndex == 6) {
					finalIndex = 10;
					enterState(4);
				} else if (previousIndex == 7) {
					finalIndex = 11;
					enterState(4);
				} else if (previousIndex == 16) {
					finalIndex = 13;
					enterState(4);
				} else if (previousIndex == 17) {
					finalIndex = 14;
					enterState(4);
				} else if (previousIndex == 18) {
					finalIndex = 15;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;
			case 17: {
				if (previousIndex == 9) {
					finalIndex = 18;
					enterState(4);
				} else {
					enterState(5);
				}
			} break;

			default:
				enterState(5);
				break;
			}
		} break;
		case '\b': {
			previousIndex = -1;
			if (composeSyllable(initialIndex, medialIndex, finalIndex) == composeSyllable(initialIndex, medialIndex, (byte)0)) {
				nextMode = 2;
			} else {
				nextMode = 3;
			}
			pendingChar = 0xffff;
			resultType = 1;
		} break;

		case 0x3131:
		case 0x3134:
		case 0x3139:
		case 0x3141:
		case 0x3145:
		case 0x3147: {
			nextMode = 1;
			initialIndex = previousIndex;
			medialIndex = -1;
			finalIndex = 0;
			previousIndex = -1;
			pendingChar = 0xffff;
			consumed = handleConsonant(input);
			resultType = 2;
		} break;
		case 0x314f:
		case 0x3157:
		case 0x3161:
		case 0x3163: {
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			initialIndex = previousIndex;
			medialIndex = jamoToIndex(input, 1);
			finalIndex = 0;
			previousIndex = -1;
			nextMode = 2;
			pendingChar = composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 4;

		} break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	private void enterState(int state) {
		switch(state) {
		case 3: {
			pendingChar = 0xffff;
			previousIndex = -1;
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			resultType = 1;
			nextMode = 3;
		} break;
		case 4: {
			pendingChar = 0xffff;
			previousIndex = -1;
			currentChar = composeSyllable(initialIndex, medialIndex, finalIndex);
			resultType = 1;
			nextMode = 4;
		} break;
		default: {
			pendingChar = indexToJamo(previousIndex, 0);
			resultType = 1;
			nextMode = 5;
		} break;
		}
	}

}
