/*
 * Six suggestion kinds as plain constants with no fields or behaviour.
 */
package com.lge.ime.definition;

public enum SuggestionType {
    NORMAL,
    PATH_INPUT,
    NEXT_WORD,
    RESELECTION,
    HANJA,
    HANJA_MEAN;
}
