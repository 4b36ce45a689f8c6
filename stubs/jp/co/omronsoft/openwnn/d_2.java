// Stand-in for the OpenWnn Japanese conversion engine (jp.co.omronsoft.openwnn.d_2), which is not on Maven Central.
package jp.co.omronsoft.openwnn;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Romaji to kana, kana to kanji. Typed letters become hiragana as soon as they spell a kana
 * (double consonants give a small tsu, n before a consonant gives n); the reading is composed in
 * the editor and offered as kanji from a small dictionary, words it begins, hiragana and katakana.
 * Space converts (each press takes the next candidate), Enter or a candidate commits, Del deletes
 * the last letter or leaves conversion, left and right step through the candidates.
 */
public class d_2 {
    private static final String ROMAJI = "a あ i い u う e え o お ka か ki き ku く ke け ko こ sa さ shi し si し su す"
            + " se せ so そ ta た chi ち ti ち tsu つ tu つ te て to と na な ni に nu ぬ ne ね no の ha は hi ひ fu ふ"
            + " hu ふ he へ ho ほ ma ま mi み mu む me め mo も ya や yu ゆ yo よ ra ら ri り ru る re れ ro ろ wa わ"
            + " wo を nn ん ga が gi ぎ gu ぐ ge げ go ご za ざ ji じ zi じ zu ず ze ぜ zo ぞ da だ di ぢ du づ de で"
            + " do ど ba ば bi び bu ぶ be べ bo ぼ pa ぱ pi ぴ pu ぷ pe ぺ po ぽ kya きゃ kyu きゅ kyo きょ sha しゃ"
            + " shu しゅ sho しょ cha ちゃ chu ちゅ cho ちょ nya にゃ nyu にゅ nyo にょ hya ひゃ hyu ひゅ hyo ひょ mya みゃ"
            + " myu みゅ myo みょ rya りゃ ryu りゅ ryo りょ gya ぎゃ gyu ぎゅ gyo ぎょ ja じゃ ju じゅ jo じょ bya びゃ"
            + " byu びゅ byo びょ pya ぴゃ pyu ぴゅ pyo ぴょ xa ぁ xi ぃ xu ぅ xe ぇ xo ぉ xtu っ xya ゃ xyu ゅ xyo ょ"
            + " - ー";
    /** Readings and their words, the more used first. */
    private static final String DICTIONARY = "にほん 日本|にほんご 日本語|にほんじん 日本人|わたし 私|かんじ 漢字 感じ 幹事"
            + "|とうきょう 東京|ありがとう 有難う|こんにちは 今日は|きょう 今日 京|あした 明日|ひと 人|やま 山|かわ 川"
            + "|はし 橋 箸 端|あめ 雨 飴|みず 水|ひ 日 火|き 木 気|がっこう 学校|せんせい 先生|でんわ 電話|じかん 時間"
            + "|ともだち 友達|たべる 食べる|みる 見る|いく 行く|くる 来る 車|すき 好き|ねこ 猫|いぬ 犬|はな 花 鼻"
            + "|なまえ 名前|げんき 元気|ほん 本|くるま 車|おおきい 大きい|ちいさい 小さい";
    private static final String PUNCTUATION = ".。,、?？!！";
    private static final Map<String, String> kana = new HashMap<>();
    private static final Map<String, String[]> words = new HashMap<>();

    static {
        String[] pairs = ROMAJI.split(" ");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            kana.put(pairs[i], pairs[i + 1]);
        }
        for (String row : DICTIONARY.split("\\|")) {
            String[] parts = row.split(" ");
            String[] list = new String[parts.length - 1];
            System.arraycopy(parts, 1, list, 0, list.length);
            words.put(parts[0], list);
        }
    }

    private e_2 output;
    private int mode;
    private final StringBuilder reading = new StringBuilder();
    private final StringBuilder romaji = new StringBuilder();
    private String[] candidates;
    /** The candidate shown while converting, or -1. */
    private int selected = -1;

    public d_2(InputMethodService service, e_2 output, int blockColor, int convertColor) {
        this.output = output;
    }

    /** Whether the engine holds composing text. */
    public boolean c() {
        return reading.length() + romaji.length() > 0;
    }

    /** Handles an event. Returns whether it was consumed. */
    public boolean a(h event) {
        if (output == null || event == null) {
            return false;
        }
        if (event.keyEvent != null) {
            return keyEvent(event.keyEvent.getKeyCode());
        }
        char chr = Character.toLowerCase(event.chr);
        if (chr == ' ') {
            if (!c()) {
                output.commitSpace();
            } else if (candidates != null) {
                select((selected + 1) % candidates.length);
            }
            return true;
        }
        if (chr >= 'a' && chr <= 'z' || chr == '-') {
            if (selected >= 0) {
                commit(candidates[selected]);
            }
            romaji.append(chr);
            toKana();
            show();
            return true;
        }
        // other characters end the reading: the reading (or the chosen word) and the character are committed
        int p = PUNCTUATION.indexOf(chr);
        String text = p >= 0 && p % 2 == 0 ? PUNCTUATION.substring(p + 1, p + 2) : String.valueOf(event.chr);
        commit((c() ? result() : "") + text);
        return true;
    }

    private boolean keyEvent(int keyCode) {
        if (!c()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                commit(result());
                return true;
            case KeyEvent.KEYCODE_DEL:
                if (selected >= 0) {
                    selected = -1;
                } else if (romaji.length() > 0) {
                    romaji.setLength(romaji.length() - 1);
                } else {
                    reading.setLength(reading.length() - 1);
                }
                show();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (candidates != null) {
                    int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? candidates.length - 1 : 1;
                    select(selected < 0 ? 0 : (selected + step) % candidates.length);
                }
                return true;
            default:
                return false;
        }
    }

    /** Moves spelled kana from the typed letters to the reading. */
    private void toKana() {
        while (romaji.length() > 0) {
            String r = romaji.toString();
            char first = r.charAt(0);
            if (r.length() >= 2 && first == r.charAt(1) && first != 'n' && isConsonant(first)) {
                reading.append('っ');
                romaji.deleteCharAt(0);
                continue;
            }
            if (r.length() >= 2 && first == 'n' && isConsonant(r.charAt(1)) && r.charAt(1) != 'n' && r.charAt(1) != 'y') {
                reading.append('ん');
                romaji.deleteCharAt(0);
                continue;
            }
            String match = null;
            for (int len = Math.min(3, r.length()); len > 0 && match == null; len--) {
                if (kana.containsKey(r.substring(0, len))) {
                    match = r.substring(0, len);
                }
            }
            if (match != null) {
                reading.append(kana.get(match));
                romaji.delete(0, match.length());
                continue;
            }
            if (!startsAnyKana(r)) {
                reading.append(first); // letters that spell no kana stay as typed
                romaji.deleteCharAt(0);
                continue;
            }
            return;
        }
    }

    private static boolean isConsonant(char c) {
        return c >= 'a' && c <= 'z' && "aeiou".indexOf(c) < 0;
    }

    private static boolean startsAnyKana(String r) {
        for (String key : kana.keySet()) {
            if (key.startsWith(r)) {
                return true;
            }
        }
        return false;
    }

    /** Candidates: words of the reading, words it begins, then hiragana and katakana. */
    private String[] lookup() {
        String read = spelled();
        List<String> list = new ArrayList<>();
        if (words.containsKey(read)) {
            for (String w : words.get(read)) {
                list.add(w);
            }
        }
        for (Map.Entry<String, String[]> e : words.entrySet()) {
            if (!read.isEmpty() && e.getKey().startsWith(read) && !e.getKey().equals(read)) {
                for (String w : e.getValue()) {
                    if (!list.contains(w)) {
                        list.add(w);
                    }
                }
            }
        }
        String whole = romaji.toString().equals("n") ? read : read + romaji;
        list.remove(whole);
        list.add(whole);
        StringBuilder katakana = new StringBuilder();
        for (char ch : whole.toCharArray()) {
            katakana.append(ch >= 'ぁ' && ch <= 'ゖ' ? (char) (ch + 0x60) : ch);
        }
        if (!list.contains(katakana.toString())) {
            list.add(katakana.toString());
        }
        return list.toArray(new String[0]);
    }

    private String current() {
        return selected >= 0 ? candidates[selected] : reading.toString() + romaji;
    }

    /** What Enter commits: the chosen word, or the reading. */
    private String result() {
        return selected >= 0 || !romaji.toString().equals("n") ? current() : spelled();
    }

    /** The reading with a last lone n taken as the kana n. */
    private String spelled() {
        return reading + (romaji.toString().equals("n") ? "ん" : "");
    }

    private void select(int index) {
        selected = index;
        output.beginBatchEdit();
        output.setComposingText(candidates[index]);
        output.endBatchEdit();
    }

    private void show() {
        candidates = c() ? lookup() : null;
        output.beginBatchEdit();
        output.setComposingText(current());
        output.endBatchEdit();
        output.displaySuggestions(candidates);
    }

    private void commit(String text) {
        clear();
        output.commitResultText(text);
        output.displaySuggestions(null);
    }

    private void clear() {
        reading.setLength(0);
        romaji.setLength(0);
        candidates = null;
        selected = -1;
    }

    /** Sets the keyboard mode (105 QWERTY, 106 phone pad, 0 other). */
    public void b(int mode) {
        this.mode = mode;
    }

    /** Finishes composing: the editor keeps the composing text, the engine drops it. */
    public void b() {
        if (c() && output != null) {
            clear();
            output.displaySuggestions(null);
        }
    }

    /** Closes the engine. */
    public void a() {
        clear();
        output = null;
    }

    /** Commits the candidate at index of the shown list. */
    public void a(int index) {
        if (candidates != null && index >= 0 && index < candidates.length) {
            commit(candidates[index]);
        }
    }
}
