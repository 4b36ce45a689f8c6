// Stand-in for the word list the texting solution package (com.lge.ime.solution.text) ships: common English words and word pairs; LanguageTool's English dictionary (english-pos-dict, read with morfologik) tells which words are known.
package com.lge.ime.solution.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import morfologik.stemming.Dictionary;
import morfologik.stemming.DictionaryLookup;

/** Words in order of use (most common first) and, per word, the words that commonly follow it. */
final class WordList {

    static final String WORDS = """
            the be to of and a in that have i it for not on with he as you do at this but his by from
            they we say her she or an will my one all would there their what so up out if about who get
            which go me when make can like time no just him know take people into year your good some
            could them see other than then now look only come its over think also back after use two how
            our work first well way even new want because any these give day most us is are was were been
            has had did said going am hello thanks thank please yes okay great love today tomorrow tonight
            morning night home here where why very much more many really right still need feel tell ask
            call try let put keep last long little own old big high small next early young important few
            bad same able help hope meet see soon later sorry sure fine nice happy birthday weekend friday
            monday sunday saturday week month lunch dinner breakfast coffee tea water food eat drink school
            class office meeting phone message email send text free busy late minute hour again always
            never sometimes maybe something anything nothing everything someone everyone thing things place
            world life hand part child children eye woman man men women case point government company number
            group problem fact family friend friends car city house room book story game music movie show
            money job question answer idea name word words letter line end start stop open close read write
            play run walk talk speak listen watch wait stay leave live find found made went got came took
            gave told asked called tried thought knew felt left kept put set turn turned move moved pay paid
            buy bought bring brought begin began happen happened seem seemed understand remember forget
            learn change follow create lose win lost won hold held hear heard mean meant believe think
            sent should must might may shall does done doing being having getting making taking coming
            before during between under above around through without within along across behind near far
            every each both either neither such while until since though although however yet already
            almost enough quite rather too also else ever once twice together away off down best better
            less least more most much worse worst true false real sure clear full hard easy simple special
            different possible public private local social national great large little short long strong
            hot cold warm cool dark light fast slow quick happy sad angry tired ready done busy fun funny
            beautiful pretty lovely awesome amazing cool interesting boring wonderful perfect wrong correct
            hi hey bye goodbye welcome congratulations dear miss mister sir madam hero here her hers held
            helped helping heart heavy hell hello helmet help helpful
            """;

    static final String PAIRS = """
            how: are about much many is was
            i: am have will think love can would was
            you: are can have know want will
            thank: you
            thanks: for so a
            see: you it the
            good: morning night luck job day
            what: is are do time about
            are: you we they
            where: are is
            will: be you
            let: me us
            talk: to later
            happy: birthday new
            at: the home work
            on: the my
            in: the a my
            of: the course
            going: to
            want: to
            need: to
            have: a to been
            to: be the do go
            for: the you your
            is: a the it
            it: is was
            this: is morning weekend
            call: me you
            love: you it
            miss: you
            be: there back
            get: home back
            hello: there everyone
            hi: there
            my: way friend phone
            later: today
            """;

    private static WordList instance;
    /** LanguageTool's English dictionary, read on first use. */
    private static DictionaryLookup dictionary;

    private final Map<String, Integer> ranks = new HashMap<>();
    private final List<String> words = new ArrayList<>();
    private final Map<String, List<String>> followers = new HashMap<>();

    /** words: most used first, blank-separated; pairs: one "word: followers" a line. */
    WordList(String wordText, String pairText) {
        for (String w : wordText.trim().split("\\s+")) {
            if (!ranks.containsKey(w)) {
                ranks.put(w, words.size());
                words.add(w);
            }
        }
        for (String line : pairText.trim().split("\n")) {
            int colon = line.indexOf(':');
            String key = line.substring(0, colon).trim();
            List<String> list = followers.computeIfAbsent(key, k -> new ArrayList<>());
            for (String f : line.substring(colon + 1).trim().split("\\s+")) {
                if (!list.contains(f)) {
                    list.add(f);
                }
            }
        }
    }

    /** The English list the package ships. */
    static synchronized WordList get() {
        if (instance == null) {
            instance = new WordList(WORDS, PAIRS);
        }
        return instance;
    }

    /** @return the word's frequency score (higher is more common), 0 when unknown */
    int score(String lowerWord) {
        Integer rank = ranks.get(lowerWord);
        return rank == null ? 0 : words.size() - rank;
    }

    /** true when the English dictionary has the word, as written in lower case or capitalised. */
    static synchronized boolean isEnglishWord(String lowerWord) {
        if (dictionary == null) {
            try {
                dictionary = new DictionaryLookup(Dictionary.read(
                        WordList.class.getResource("/org/languagetool/resource/en/english.dict")));
            } catch (IOException e) {
                throw new IllegalStateException("English dictionary", e);
            }
        }
        return !lowerWord.isEmpty() && (!dictionary.lookup(lowerWord).isEmpty()
                || !dictionary.lookup(Character.toUpperCase(lowerWord.charAt(0)) + lowerWord.substring(1)).isEmpty());
    }

    List<String> words() {
        return Collections.unmodifiableList(words);
    }

    List<String> followers(String lowerWord) {
        List<String> list = followers.get(lowerWord);
        return list == null ? Collections.<String>emptyList() : list;
    }
}
