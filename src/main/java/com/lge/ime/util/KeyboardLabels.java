/*
 * Shortens a keyboard type's display name by splitting it on single spaces and keeping the words
 * its input mode selects; other modes keep the whole name, and a null context or type yields null.
 */
package com.lge.ime.util;

import android.content.Context;

import com.lge.ime.util.keyboard.KeyboardType;

public class KeyboardLabels {

    public static String getShortLabel(Context context, KeyboardType type) {
        if(context != null && type != null) {
            String inputMethodShortName = type.getDisplayName(context);
            switch(type.getInputMode()) {
                case DANMOUM: {
                    String[] split = inputMethodShortName.split(" ");
                    // Trims only names of three or more words, so "A B C D" becomes "A B".
                    if(split.length > 2) {
                        inputMethodShortName = split[0] + " " + split[1];
                    }
                    break;
                }
                case QWERTY:
                case PHONEPAD: {
                    String[] split = inputMethodShortName.split(" ");
                    // A name made only of spaces splits to an empty array, which this check leaves
                    // unchanged.
                    if(split.length > 0) {
                        inputMethodShortName = split[0];
                    }
                    break;
                }
                case PINYIN:
                case PINYIN_PHONEPAD:
                case BPMF:
                case BPMF_PHONEPAD:
                case STROKE:
                case CHANGJIE:
                case QUICK_CHANGJIE: {
                    String[] split = inputMethodShortName.split(" ");
                    if(split.length > 2) {
                        // Joins the first and third words with no space and drops the second, so
                        // "A B C" becomes "AC".
                        inputMethodShortName = split[0] + split[2];
                    }
                    break;
                }
                default:
                    break;
            }
            return inputMethodShortName;
        }
        return null;
    }

}
