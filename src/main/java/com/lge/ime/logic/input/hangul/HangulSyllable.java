/*
 * Holds the letters of one Hangul syllable being built and renders them as a single character. The
 * setters record a cho, a jung and up to two jongs, and the phase tracks which of them toString
 * uses. toString combines them with the standard Unicode formula 0xAC00 + cho index × 588 + jung
 * index × 28 + jong index, using the three lookup tables. removeLast and popJong step the phase
 * back one letter. jungCombinations and jongCombinations shorten a jung or merge two jongs.
 */
package com.lge.ime.logic.input.hangul;

import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import com.lge.ime.util.nullcheck.DebugAssert;

public class HangulSyllable {

    /**
     * In CHO only cho is rendered, and in JUNG_ONLY only jung is rendered. JONG1 and JONG2 add one
     * or two jongs to a cho-plus-jung syllable.
     */
    enum Phase {
        CHO,
        JUNG,
        JUNG_ONLY,
        JONG1,
        JONG2,
    }

    // 초성을 담을 array.
    private static final char[] CHO_CHARS = {
        0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
        0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D,
        0x314E,
    };

    // 중성을 담을 array.
    private static final char[] JUNG_CHARS = {
        0x314F, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156, 0x3157,
        0x3158, 0x3159, 0x315A, 0x315B, 0x315C, 0x315D, 0x315E, 0x315F, 0x3160,
        0x3161, 0x3162, 0x3163,
    };

    // 종성을 담을 array.
    private static final char[] JONG_CHARS = {
        0x0020, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139,
        0x313A, 0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3141, 0x3142,
        0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314A, 0x314B, 0x314C, 0x314D,
        0x314E,
    };

    /**
     * Maps a jung to the jung that removeLast falls back to instead of clearing it; for example,
     * 0x3158 becomes 0x3157.
     */
    private static final SparseArray<Character> jungCombinations =
            new SparseArray<Character>();

    static {
        jungCombinations.put(0x3158, (char) 0x3157);
        jungCombinations.put(0x3159, (char) 0x3157);
        jungCombinations.put(0x315a, (char) 0x3157);
        jungCombinations.put(0x315d, (char) 0x315c);
        jungCombinations.put(0x315f, (char) 0x315c);
        jungCombinations.put(0x315e, (char) 0x315c);
    }

    // 종성 조합에 대한 table.
    private static final SparseArray<SparseArray<Character>> jongCombinations =
            new SparseArray<SparseArray<Character>>();

    static {
        // The table is keyed first by jong1 and then by jong2, and gives the single char that
        // toString encodes for a JONG2 syllable. Only four jong1 values have partners.
        SparseArray<Character> forGit = new SparseArray<Character>();
        forGit.put(0x3145, (char) 0x3133);
        jongCombinations.put(0x3131, forGit);

        SparseArray<Character> forNieun = new SparseArray<Character>();
        forNieun.put(0x3148, (char) 0x3135);
        forNieun.put(0x314e, (char) 0x3136);
        jongCombinations.put(0x3134, forNieun);

        SparseArray<Character> forRieul = new SparseArray<Character>();
        forRieul.put(0x3131, (char) 0x313a);
        forRieul.put(0x3141, (char) 0x313b);
        forRieul.put(0x3142, (char) 0x313c);
        forRieul.put(0x3145, (char) 0x313d);
        forRieul.put(0x314c, (char) 0x313e);
        forRieul.put(0x314d, (char) 0x313f);
        forRieul.put(0x314e, (char) 0x3140);
        jongCombinations.put(0x3139, forRieul);

        SparseArray<Character> forBieup = new SparseArray<Character>();
        forBieup.put(0x3145, (char) 0x3144);
        jongCombinations.put(0x3142, forBieup);
    }

    // 초성의 문자를 담고 있는 property.
    private char cho = '\0';

    // 중성의 문자를 담고 있는 property.
    private char jung = '\0';

    // 종성의 문자를 담고 있는 property.
    private char jong1 = '\0';
    private char jong2 = '\0';

    // builder string.
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private Phase phase = Phase.CHO;

    /**
     * CHO_CHARS has 19 entries, and each step adds 21 × 28 = 588. A cho that is '\0' or not in the
     * table counts as index 0, the same as the first entry.
     */
    private int choIndex() {
        if (cho != '\0') {
            final int length = CHO_CHARS.length;
            for (int i = 0; i < length; i++) {
                if (CHO_CHARS[i] == cho) {
                    return i * (21 * 28);
                }
            }
        }
        return 0;
    }

    /**
     * JUNG_CHARS has 21 entries, and each step adds 28; for example, 0x3151, the third entry, adds
     * 56.
     */
    private int jungIndex() {
        if (jung != '\0') {
            final int length = JUNG_CHARS.length;
            for (int i = 0; i < length; i++) {
                if (JUNG_CHARS[i] == jung) {
                    return i * 28;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the raw position in JONG_CHARS, whose entry 0 is a space. A space, '\0' or an
     * unlisted char all give 0, which adds nothing to the syllable code.
     */
    private int jongIndex(char jong) {
        if (jong != '\0') {
            final int length = JONG_CHARS.length;
            for (int i = 0; i < length; i++) {
                if (JONG_CHARS[i] == jong) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * True only for entries 1 to 27 of JONG_CHARS; the space at entry 0 does not count.
     */
    public boolean isJongCode(char code) {
        return (jongIndex(code) != 0);
    }


    /**
     * Only the phase changes here. Any jung or jongs set earlier stay stored, but toString shows
     * just cho until another setter moves the phase.
     */
    public void setCho(char value) {
        cho = value;
        phase = Phase.CHO;
    }

    /**
     * In any phase other than JUNG, including CHO and JUNG_ONLY, the letter goes to jong2 and the
     * phase becomes JONG2.
     */
    public void setJong(char jong) {
        if (phase == Phase.JUNG) {
            jong1 = jong;
            phase = Phase.JONG1;
        } else {
            jong2 = jong;
            phase = Phase.JONG2;
        }
    }

    public char getCho() {
        return cho;
    }

    /**
     * Outside JONG2, this returns jong1 whatever the phase is.
     */
    public char getLastJong() {
        if (phase == Phase.JONG2) {
            return jong2;
        }
        return jong1;
    }

    public char getJong1() {
        return jong1;
    }

    public char getJong2() {
        return jong2;
    }


    public char getJung() {
        return jung;
    }

    public Phase getPhase() {
        return phase;
    }

    /**
     * A syllable holding only a jung (JUNG_ONLY) is not empty, and neither is one in CHO with a
     * cho set.
     */
    public boolean isEmpty() {
        return phase == Phase.CHO && cho == '\0';
    }

    /**
     * 글자 조합에 따른 글자를 반환.
     *
     * @return 하나의 글자
     */
    @Override
    public String toString() {
        int code;

        if (isEmpty()) {
            return "";
        }

        switch (phase) {
            case CHO:
                code = cho;
                break;

            case JUNG_ONLY:
                code = jung;
                break;

            case JUNG:
                char hanju = jung;
                // For these two jung values no syllable code is computed. Instead, cho and jung
                // come back as two separate chars, written into the reused builder after clearing
                // it.
                if (hanju == '\u318D' || hanju == '\u2025') {
                    builder.clear();

                    builder.append(Character.toString(cho));
                    builder.append(Character.toString(jung));
                    return builder.toString();
                } else {
                    // 한글 게산식.
                    code = 0xAC00 + choIndex() + jungIndex();
                }

                break;

            case JONG1:
                // For example, cho 0x3131 (index 0), jung 0x314F (index 0) and jong1 0x3134 (index
                // 4) give 0xAC00 + 0 + 0 + 4 = 0xAC04. In the JUNG phase, the same cho and jung
                // give 0xAC00.
                code = (0xAC00 + choIndex() + jungIndex() + jongIndex(jong1));
                break;

            case JONG2:
                // The two jongs are merged first; for example, 0x3139 with 0x3131 gives 0x313A,
                // entry 9 of JONG_CHARS, so 9 is added. A pair with no entry merges to '\0', and
                // the syllable is encoded with no jong at all.
                code = (0xAC00 + choIndex() + jungIndex()
                        + jongIndex(combineJong(jong1, jong2)));
                break;
            default:
                code = '\0';
                break;
        }
        return Character.toString((char) code);
    }

    /**
     * Returns '\0' when jong1 has no table or jong2 is not one of its partners, which toString
     * then encodes as jong index 0.
     */
    public char combineJong(char jong1, char jong2) {
        SparseArray<Character> combinations = jongCombinations.get(jong1);
        if (combinations != null) {
            Character ret = combinations.get(jong2);
            if (ret != null) {
                return ret;
            }
        }
        return '\0';
    }

    public void setJung(char jung) {
        this.jung = jung;
        // Whether a cho is set decides the phase: without one, the jung is shown alone.
        if (cho == '\0') {
            phase = Phase.JUNG_ONLY;
        } else {
            phase = Phase.JUNG;
        }
    }

    public void clear() {
        cho = '\0';
        jung = '\0';
        jong1 = '\0';
        jong2 = '\0';
        phase = Phase.CHO;
    }

    /**
     * Undoes one letter and reports whether it did so. In CHO and JUNG_ONLY nothing is removed and
     * false is returned, so cho or a lone jung must be cleared some other way, such as with clear.
     */
    public boolean removeLast() {
        boolean changed = false;
        switch (phase) {
            case JUNG:
                // A jung listed in jungCombinations is shortened, for example 0x3159 to 0x3157,
                // and the phase stays JUNG. Any other jung is removed, leaving only cho.
                Character nextVowel = jungCombinations.get(jung);
                if (nextVowel == null) {
                    jung = '\0';
                    phase = Phase.CHO;
                } else {
                    jung = nextVowel;
                }
                changed = true;
                break;
            case JONG1:
                jong1 = '\0';
                phase = Phase.JUNG;
                changed = true;
                break;
            case JONG2:
                jong2 = '\0';
                phase = Phase.JONG1;
                changed = true;
                break;
        }
        return changed;
    }

    /**
     * Any phase other than JONG2 is handled as JONG1: jong1 is returned and cleared, and the phase
     * becomes JUNG, even from CHO or JUNG_ONLY.
     */
    public char popJong() {
        char code;
        if (phase == Phase.JONG2) {
            code = jong2;
            jong2 = '\0';
            phase = Phase.JONG1;
        } else {
            code = jong1;
            jong1 = '\0';
            phase = Phase.JUNG;
        }
        return code;
    }

    public void copyFrom(HangulSyllable other) {
        // Returns without copying anything when DebugAssert.checkNull reports true for other.
        if (DebugAssert.checkNull(other)) {
            return;
        }

        phase = other.phase;
        // The cases fall through, so each phase copies its own letter plus those of the earlier
        // phases; JONG2 copies all four, while CHO copies only cho. Letters beyond the copied
        // phase keep this object's old values.
        switch (phase) {
            case JONG2:
                jong2 = other.jong2;
            case JONG1:
                jong1 = other.jong1;
            case JUNG:
                jung = other.jung;
            case CHO:
                cho = other.cho;
                break;
            // JUNG_ONLY copies only jung and leaves this object's cho unchanged.
            case JUNG_ONLY:
                jung = other.jung;
                break;
            default:
                break;
        }
    }
}
