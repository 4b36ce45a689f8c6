/*
 * Extends the vowel-combining step so that, when keys arrive fast, a repeated ㅏ, ㅐ, ㅓ, ㅔ, ㅗ or ㅜ
 * becomes its y-vowel (ㅏㅏ to ㅑ), alongside the diphthong rules. Any unmatched pair restarts with
 * the typed vowel alone.
 */
package com.lge.ime.logic.input.hangul;

public class ExtendedHangulComposer extends HangulComposer2 {
		  
	@Override
	protected void composeFinal(final char ch) {
		// Stays true unless a branch below matches, as with ㅏ followed by ㅗ.
		boolean resetRequired = true;
		byte jamoIndex = jamoToIndex(ch, 1);
		
		if (medialIndex == 0 /* ㅏ */)
		{
			if (fastTyping) {
				if (jamoIndex == 0) /* ㅏ */
				{
					resetRequired = false;
					medialIndex = 2; /* ㅑ */
				}
			}
		}
		else if (medialIndex == 1 /* ㅐ */)
		{
			if (fastTyping) {
				if (jamoIndex == 1) /* ㅐ */
				{
					resetRequired = false;
					medialIndex = 3;
				}
			}
		}
		else if (medialIndex == 4 /* ㅓ */)
		{
			if (fastTyping) {
				if (jamoIndex == 4) /* ㅓ */
				{
					resetRequired = false;
					medialIndex = 6;
				}
			}
		}
		else if (medialIndex == 5 /* ㅔ */)
		{
			if (fastTyping) {
				if (jamoIndex == 5) /* ㅔ */
				{

					resetRequired = false;
					medialIndex = 7;
				}
			}
		}
		else if (medialIndex == 8 /* ㅗ */)
		{
			// ㅗㅗ needs fast typing, but ㅗ with ㅏ, ㅐ or ㅣ combines at any speed.
			if (jamoIndex == 8 /* ㅗ */) {

				if (fastTyping) {
					resetRequired = false;
					medialIndex = 12; /* ㅛ */
				}
			}
			else {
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
		}
		else if (medialIndex == 13 /* ㅜ */)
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
			else if (jamoIndex == 13) /* ㅜㅜ */
			{
				if (fastTyping) {
					resetRequired = false;
					medialIndex = 17; /* ㅠ */
				}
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

		// Setting initialIndex to -1 leaves the new vowel standing alone; resultType 2 marks a
		// restarted character.
		if (resetRequired) {
			initialIndex = -1;
			medialIndex = jamoIndex;
			currentChar = ch;
			resultType = 2;
		} else {
			// With no initial the combined vowel jamo is shown; otherwise a syllable with no
			// final, e.g. initial 0, medial 2 gives 0xAC00 + 56 = 0xAC38.
			currentChar = (initialIndex == -1) ? indexToJamo(medialIndex, 1) : composeSyllable(initialIndex, medialIndex, (byte) 0);
			resultType = 1;
		}
	  }
}
