// Stand-in for the entry class of the Hanja solution package com.lge.ime.solution.tshanja (loaded by SolutionLoader from its EntryClassName meta-data).
package com.lge.ime.solution.tshanja;

import android.content.Context;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hangul to Hanja over a small table: the longest word (up to four syllables) that ends the text
 * before the cursor is looked up, and its Hanja and their meanings ("훈 음" per character) are
 * reported as the HANJA and HANJA_MEAN lists, in the same order.
 */
public class HanjaSolution extends Solution {
    /** Characters by reading, each with its meaning and sound. */
    private static final String CHARACTERS = "한 韓=나라 한 漢=한나라 한 寒=찰 한 限=한할 한 恨=한 한|국 國=나라 국 局=판 국 菊=국화 국"
            + "|대 大=큰 대 對=대할 대 代=대신할 대 待=기다릴 대|민 民=백성 민 敏=민첩할 민|학 學=배울 학 鶴=학 학|생 生=날 생"
            + "|교 校=학교 교 敎=가르칠 교 交=사귈 교|인 人=사람 인 仁=어질 인 因=인할 인 引=끌 인|간 間=사이 간 看=볼 간"
            + "|산 山=메 산 産=낳을 산 算=셈 산|수 水=물 수 手=손 수 數=셈 수 樹=나무 수|일 日=날 일 一=한 일|월 月=달 월"
            + "|화 火=불 화 花=꽃 화 話=말씀 화 和=화할 화|목 木=나무 목 目=눈 목|금 金=쇠 금 今=이제 금|토 土=흙 토"
            + "|중 中=가운데 중 重=무거울 중|문 文=글월 문 門=문 문 問=물을 문|자 字=글자 자 子=아들 자 自=스스로 자|본 本=근본 본";
    /** Words by reading. */
    private static final String WORDS = "한국 韓國|대한민국 大韓民國|대한 大韓|민국 民國|국민 國民|학생 學生|학교 學校"
            + "|한자 漢字|인간 人間|중국 中國|일본 日本|대학 大學|문자 文字|산수 算數 山水";
    private static final int MAX_LENGTH = 4;

    private static final Map<String, List<String>> readings = new HashMap<>();
    private static final Map<Character, String> meanings = new HashMap<>();

    static {
        for (String row : CHARACTERS.split("\\|")) {
            String[] parts = row.split(" (?=\\S=)");
            List<String> list = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) {
                list.add(parts[i].substring(0, 1));
                meanings.put(parts[i].charAt(0), parts[i].substring(2));
            }
            readings.put(parts[0], list);
        }
        for (String row : WORDS.split("\\|")) {
            String[] parts = row.split(" ");
            List<String> list = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) {
                list.add(parts[i]);
            }
            readings.put(parts[0], list);
        }
    }

    public HanjaSolution(Context context, SolutionContext solutionContext, SolutionEventListener listener) {
        super(context, solutionContext, listener);
    }

    @Override
    public int convertHanja(CharSequence word) {
        if (word == null) {
            return 0;
        }
        String text = word.toString();
        for (int length = Math.min(MAX_LENGTH, text.length()); length > 0; length--) {
            List<String> hanja = readings.get(text.substring(text.length() - length));
            if (hanja != null) {
                String[] means = new String[hanja.size()];
                for (int i = 0; i < means.length; i++) {
                    StringBuilder mean = new StringBuilder();
                    for (char c : hanja.get(i).toCharArray()) {
                        mean.append(mean.length() > 0 ? ", " : "").append(meanings.containsKey(c) ? meanings.get(c) : String.valueOf(c));
                    }
                    means[i] = mean.toString();
                }
                mSolutionEventListener.onUpdateCandidates(SuggestionType.HANJA_MEAN, means);
                mSolutionEventListener.onUpdateCandidates(SuggestionType.HANJA, hanja.toArray(new String[0]));
                return length;
            }
        }
        return 0;
    }

    @Override
    public boolean initialize(Language language, IKeyboard keyboard, List<IKeyboard> keyboardList) {
        return true;
    }

    @Override
    public void terminate() {
    }

    @Override
    public void applyFeatureSettings() {
    }

    @Override
    public boolean getFeatureCapability(SolutionCapability capability) {
        return false;
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        return false;
    }

    @Override
    public void appendToComposingText(CharSequence text) {
    }

    @Override
    public boolean processFunctionCode(int functionCode) {
        return false;
    }

    @Override
    public void processTouchEvent(int index, TouchType touchType, int x, int y, long eventTime, ShiftStatus shiftStatus) {
    }

    @Override
    public void suggestionSelected(int index, boolean cancel) {
    }

    @Override
    public void chinesePrefixSelected(int index) {
    }

    @Override
    public void finishComposing(boolean usingIme) {
    }

    @Override
    public boolean reselectWordAsComposing(CharSequence reselectedWord) {
        return false;
    }

    @Override
    public boolean reselectWordOnCursorMoving(String text) {
        return false;
    }

    @Override
    public void reselectionCanceled() {
    }

    @Override
    public void cursorMovedArbitrarily() {
    }

    @Override
    public void predictNextWord(boolean textSelected) {
    }

    @Override
    public boolean isComposingWordPredictable() {
        return false;
    }

    @Override
    public boolean shouldRemoveSpaceBeforeSelectSuggestion(int suggestionIndex) {
        return false;
    }

    @Override
    public int getMaxComposingWordLength() {
        return MAX_LENGTH;
    }

    @Override
    public boolean addUserWord(String userWord) {
        return false;
    }

    @Override
    public boolean resetUserWord(List<String> inputWords) {
        return false;
    }

    @Override
    public void clearSuggestionHistory() {
    }
}
