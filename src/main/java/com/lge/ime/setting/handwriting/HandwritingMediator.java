/*
 * Callback through which a color picker reports a chosen pen color and its slot index.
 */
package com.lge.ime.setting.handwriting;

public interface HandwritingMediator {
    void onChangedPenColor(int index, int color);
}
