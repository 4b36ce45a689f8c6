/*
 * Lists the three error kinds: dictionary still loading, path input failure, unknown.
 */
package com.lge.ime.definition;

public enum ErrorType {
    NOW_LOADING_DICT, PATH_INPUT_FAILED, UNKNOWN_ERROR
}
