/*
 * Fades the word list, or the completion list in its place, in or out according to the presenter's
 * wordListShown flag.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

class WordListFadeRunnable implements Runnable {
    final SmartToolbarPresenter wordList;

    WordListFadeRunnable(SmartToolbarPresenter wordList) {
        this.wordList = wordList;
    }

    @Override
    public void run() {
        if (this.wordList.wordListHolder == null) {
            return;
        }
        View toolbarLayout = this.wordList.wordListHolder.getWordListView();
        // When completions exist, the word list is hidden at once and the completion list is
        // animated instead.
        if (this.wordList.completionListView != null && this.wordList.completionListView.hasCompletions()) {
            toolbarLayout.setVisibility(View.GONE);
            toolbarLayout = this.wordList.completionListView;
        }
        if (toolbarLayout != null && this.wordList.wordListHolder != null) {
            AlphaAnimation alphaAnimation;

            // When the list is shown, the view fades in from 0 to 1; otherwise it fades out from 1
            // to 0.
            if (this.wordList.wordListShown) {
                alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            } else {
                alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            }

            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(this.wordList.animDuration);
            toolbarLayout.startAnimation(alphaAnimation);
            // Only a fade-in changes visibility here; a fade-out leaves the view's visibility as
            // it was.
            if (this.wordList.wordListShown) {
                toolbarLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
