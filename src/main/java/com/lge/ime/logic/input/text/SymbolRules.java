/*
 * Loads punctuation and spacing rules for the current language from resources, once, in the
 * constructor. Symbol sets are kept as sorted code-point arrays, so membership checks use binary
 * search. The sentence separator and abbreviation marker are single code points compared directly.
 * Language flags come from the configured locale's language code.
 */
package com.lge.ime.logic.input.text;

import android.content.res.Resources;

import com.lge.ime.R;

import java.util.Arrays;
import java.util.Locale;

public final class SymbolRules {
    private final int[] precededBySpace;
    private final int[] followedBySpace;
    private final int[] clusteringSymbols;

    private final int[] wordConnectors;
    public final int[] wordSeparators;

    private final int[] sentenceTerminators;
    private final int sentenceSeparator;
    private final int abbreviationMarker;

    public final String sentenceSeparatorText;

    public final boolean currentLanguageHasSpaces;
    public final boolean isEnglish;
    public final boolean isGerman;

    public SymbolRules(Resources resources) {
        // Each set is sorted here because isSentenceTerminator relies on Arrays.binarySearch,
        // which needs a sorted array to find members.
        precededBySpace = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_preceded_by_space));
        followedBySpace = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_followed_by_space));
        clusteringSymbols = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_clustering_together));

        wordConnectors = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_word_connectors));
        wordSeparators = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_word_separators));

        // Possible set of sentence terminators.
        sentenceTerminators = CodePoints.toSortedCodePoints(resources.getString(R.string.symbols_sentence_terminators));

        // Read as a code point, so the String(int[], int, int) constructor below also handles a
        // supplementary separator.
        sentenceSeparator = resources.getInteger(R.integer.sentence_separator);
        abbreviationMarker = resources.getInteger(R.integer.abbreviation_marker);
        // Sentence separator followed by a space.
        sentenceSeparatorText = new String(new int[] { sentenceSeparator, 32 }, 0, 2);

        currentLanguageHasSpaces = resources.getBoolean(R.bool.current_language_has_spaces);
        Locale locale = resources.getConfiguration().locale;
        // Compares only language codes, so English in any region sets isEnglish.
        isEnglish = Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
        isGerman = Locale.GERMAN.getLanguage().equals(locale.getLanguage());
    }

    public boolean isAbbreviationMarker(int codePoint) {
        return codePoint == abbreviationMarker;
    }

    public boolean isSentenceSeparator(int codePoint) {
        return codePoint == sentenceSeparator;
    }

    public boolean isSentenceTerminator(int codePoint) {
        // binarySearch returns a non-negative index only when the code point is present.
        return Arrays.binarySearch(sentenceTerminators, codePoint) >= 0;
    }

}
