/*
 * Flips the toolbar between shown and hidden, fading the toolbar and arrow layouts in the
 * direction opposite to the current wordListShown state.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

class WordListToggleRunnable implements Runnable {
    final SmartToolbarPresenter wordList;

    WordListToggleRunnable(SmartToolbarPresenter wordList) {
        this.wordList = wordList;
    }

    @Override
    public void run() {
        AlphaAnimation alpha;
        if (wordList.wordListShown) {
            alpha = new AlphaAnimation(1.0F, 0.0F);
        } else {
            alpha = new AlphaAnimation(0.0F, 1.0F);
        }

        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(wordList.animDuration);
        // One animation instance drives both layouts, so they fade with the same timing.
        wordList.toolbarLayout.startAnimation(alpha);
        wordList.arrowLayout.startAnimation(alpha);
        // A shown list is set to GONE and a hidden one to VISIBLE, matching the fade direction
        // chosen above.
        if (wordList.wordListShown) {
            wordList.setToolbarState(View.GONE, true);
        } else {
            wordList.setToolbarState(View.VISIBLE, true);
        }

    }
}
