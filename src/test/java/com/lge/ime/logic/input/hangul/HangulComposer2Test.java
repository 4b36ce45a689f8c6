/*
 * Feeds jamo one at a time to HangulComposer2 and rebuilds the text a caller would show. That text
 * is built from the composer's result type and from its current and pending characters. The checks
 * cover composed strings and, for backspace, the composing character left after each step.
 */
package com.lge.ime.logic.input.hangul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HangulComposer2Test {

    /** Feeds the jamo and returns what a caller sees: committed text plus the composing syllable. */
    private static String type(HangulComposer2 composer, String jamo) {
        StringBuilder committed = new StringBuilder();
        // Character.MAX_VALUE marks that nothing is composing yet; it is left out of the returned
        // string.
        char current = Character.MAX_VALUE;
        for (char ch : jamo.toCharArray()) {
            // Every jamo fed here must be accepted; a declined key fails the test.
            assertTrue(composer.processKey(ch));
            switch (composer.getResultType()) {
                // Result type 2: the previous composing character is committed whole, and the
                // current character starts a new syllable.
                case 2:
                    committed.append(current);
                    current = composer.getCurrentChar();
                    break;
                // Result type 4: the current character is the finished syllable and the pending
                // one the new syllable. For example, 한 followed by ㅏ commits 하 and leaves 나
                // composing.
                case 4:
                    committed.append(composer.getCurrentChar());
                    current = composer.getPendingChar();
                    break;
                // Any other result updates the composing syllable in place, as 하 becomes 한.
                default:
                    current = composer.getCurrentChar();
            }
        }
        return current == Character.MAX_VALUE ? committed.toString() : committed.toString() + current;
    }

    @Test
    public void jamoComposeSyllables() {
        assertEquals("한글", type(new HangulComposer2(), "ㅎㅏㄴㄱㅡㄹ"));
    }

    @Test
    public void finalConsonantMovesToFollowingVowel() {
        HangulComposer2 composer = new HangulComposer2();
        // The composer is kept so its result type after the last ㅏ can be checked.
        assertEquals("하나", type(composer, "ㅎㅏㄴㅏ"));
        assertEquals(4, composer.getResultType());
        assertEquals("가바", type(new HangulComposer2(), "ㄱㅏㅂㅏ"));
    }

    @Test
    public void finalClusterSplitsOnFollowingVowel() {
        // ㅂ then ㅅ after 가 join into the final cluster ㅄ, giving 값.
        assertEquals("값", type(new HangulComposer2(), "ㄱㅏㅂㅅ"));
        // A vowel after the cluster takes only the ㅅ, so 갑 is committed and 사 composes.
        assertEquals("갑사", type(new HangulComposer2(), "ㄱㅏㅂㅅㅏ"));
    }

    @Test
    public void backspaceRemovesLastJamoInsideSyllable() {
        HangulComposer2 composer = new HangulComposer2();
        type(composer, "ㄱㅏㅂㅅ");
        // Char 8 is backspace; each press removes one jamo: 값 to 갑, 갑 to 가, 가 to ㄱ.
        assertTrue(composer.processKey((char) 8));
        assertEquals('갑', composer.getCurrentChar());
        assertTrue(composer.processKey((char) 8));
        assertEquals('가', composer.getCurrentChar());
        assertTrue(composer.processKey((char) 8));
        assertEquals('ㄱ', composer.getCurrentChar());
    }

    @Test
    public void repeatedConsonantDoublesOnlyWithDoubleTapTiming() {
        // With timing off, a second ㄱ starts a new character instead of doubling.
        assertEquals("ㄱㄱ", type(new HangulComposer2(), "ㄱㄱ"));
        HangulComposer2 timed = new HangulComposer2();
        timed.setTimingEnabled(true);
        // The interval is wide enough for the test's back-to-back presses to count as a double
        // tap.
        timed.setInterval(60000);
        assertEquals("까", type(timed, "ㄱㄱㅏ"));
        // a ㅃ typed as such after 갑 keeps the final: no doubling took place
        HangulComposer2 direct = new HangulComposer2();
        direct.setTimingEnabled(true);
        direct.setInterval(60000);
        assertEquals("갑ㅃ", type(direct, "ㄱㅏㅂㅃ"));
    }

    @Test
    public void nonJamoIsDeclined() {
        // 'a' is not a jamo, so processKey returns false and leaves the key to the caller.
        assertFalse(new HangulComposer2().processKey('a'));
    }
}
