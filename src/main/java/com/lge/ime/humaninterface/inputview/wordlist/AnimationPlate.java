/*
 * TextView overlay that copies a chosen candidate and plays a CandidateSlideAnimation over it.
 * copyStyleFrom takes the candidate's text, style, padding, size and position. show then makes the
 * plate visible and restarts the animation with the plate as its listener. When the animation
 * ends, or clearAnimation is called, the plate sets itself GONE and detaches as listener. The
 * animating flag records a run in progress so show can clear it first.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lge.ime.R;

public class AnimationPlate extends TextView implements Animation.AnimationListener {

    private boolean animating;

    private final CandidateSlideAnimation plateAnimation;

    public AnimationPlate(Context context, AttributeSet attrs) {
        super(context, attrs);

        plateAnimation = new CandidateSlideAnimation(context);

        initPlate(context);
    }

    public void copyStyleFrom(TextView candidate) {
        // The size is copied in pixels so it matches exactly instead of being rescaled as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, candidate.getTextSize());

        setText(candidate.getText());
        setTypeface(candidate.getTypeface());
        setEllipsize(candidate.getEllipsize());
        setTextColor(candidate.getTextColors());
        setGravity(candidate.getGravity());

        setPaddingRelative(candidate.getPaddingStart(), candidate.getPaddingTop(), candidate.getPaddingEnd(), candidate.getPaddingBottom());

        final ViewGroup.LayoutParams lp = getLayoutParams();
        // Position can only be copied through margin params. The center candidate gives both start
        // and top margins from its x/y (x=120, y=8 gives margins 120 and 8); the composing view
        // gives only the top margin; other ids keep the current margins.
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            mp.width = candidate.getWidth();
            mp.height = candidate.getHeight();

            final int id = candidate.getId();
            if (id == R.id.candidate_text_center) {
                final int startMargin = (int) candidate.getX();
                final int topMargin = (int) candidate.getY();
                mp.setMargins(startMargin, topMargin, 0, 0);
            } else if (id == R.id.composing_text_view) {
                final int topMargin = (int) candidate.getY();
                mp.setMargins(0, topMargin, 0, 0);
            }
        }
    }

    @Override
    public void clearAnimation() {
        final CandidateSlideAnimation anim = plateAnimation;
        // onAnimationEnd is called directly so that cutting the animation short still hides the
        // plate and clears the listener.
        onAnimationEnd(anim);

        super.clearAnimation();
        if (anim != null) {
            // Cancelling and then resetting the shared animation object lets the next show start
            // it from the beginning.
            if (anim.hasStarted()) {
                anim.cancel();
            }

            if (anim.hasEnded()) {
                anim.reset();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        setVisibility(View.GONE);

        if (animation != null) {
            animation.setAnimationListener(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    private void initPlate(Context context) {
        setSingleLine(true);

        animating = false;
    }

    public void show() {
        setVisibility(View.VISIBLE);

        if (animating) {
            clearAnimation();
        }

        // The single animation instance is reused, so any earlier start or end state is cleared
        // before startAnimation.
        if (plateAnimation.hasStarted()) {
            plateAnimation.cancel();
        }

        if (plateAnimation.hasEnded()) {
            plateAnimation.reset();
        }

        final CandidateSlideAnimation anim = plateAnimation;
        if (anim != null) {
            // The listener is attached on every show because onAnimationEnd removes it.
            anim.setAnimationListener(AnimationPlate.this);
        }

        startAnimation(plateAnimation);
    }
}
