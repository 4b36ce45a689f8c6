/*
 * Sizes a drag shadow from a separate shadow view, while the default drawing still uses the view
 * passed to the superclass.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.graphics.Point;
import android.view.View;

class WordListDragShadowBuilder extends View.DragShadowBuilder {
    final SmartToolbarPresenter wordList;
    final View view;

    WordListDragShadowBuilder(SmartToolbarPresenter wordList, View view, View shadow) {
        super(view);
        this.wordList = wordList;
        this.view = shadow;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(view.getWidth(), view.getHeight());
        // The touch point is centered horizontally and placed five sixths down using integer
        // division; a 120 by 90 shadow gives (60, 30 + 45 = 75).
        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 3 + outShadowSize.y / 2);
    }
}
