package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Slides up by 30% of the parent height while fading out over slideDuration, then holds still for
 * restDuration.
 */
public class CandidateSlideAnimation extends AnimationSet {
    private Animation slideAnimation;
    private Animation fadeAnimation;
    private Animation restAnimation;
    private long slideDuration;
    private long restDuration;
    private AnimationListener listener;

    /**
     * The animations are created while both durations are still 0; updateDurations then applies
     * the resource values to them.
     */
    public CandidateSlideAnimation(Context context) {
        // True shares one interpolator among the children, so the decelerate interpolator applies
        // to all three.
        super(true);

        // initialize the interpolator for this animation set
        initInterpolator(context);

        // Create all animations and add them into ourself
        initAnimations(context);

        // get the needed durations from the resources
        updateDurations(context);
    }

    /**
     * Create an animation which is made a fade out.
     *
     * @return an instance of an opacity changing animation
     */
    private Animation createFadeAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);

        animation.setDuration(slideDuration);
        animation.setStartOffset(0);

        return animation;
    }

    /**
     * Creates an animation which is made a keeping
     *
     * @return an instance of a translation animation that does not move
     */
    private Animation createRestAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(restDuration);
        // The rest phase starts when the slide ends.
        animation.setStartOffset(slideDuration);

        return animation;
    }

    /**
     * Creates an animation which is made a slide out.
     *
     * @return Returns an instance of a translation animation
     */
    private Animation createSlideAnimation() {
        // A negative Y delta moves upward, relative to the parent size.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.3f);

        animation.setDuration(slideDuration);
        animation.setStartOffset(0);

        return animation;
    }

    /**
     * Initialize the animations
     *
     * @param context a context to be used to create the animations
     */
    private void initAnimations(Context context) {
        slideAnimation = createSlideAnimation();
        fadeAnimation = createFadeAnimation();
        restAnimation = createRestAnimation();

        addAnimation(slideAnimation);
        addAnimation(fadeAnimation);
        addAnimation(restAnimation);
    }

    /**
     * Initialize the interpolator used for all animations involved in this animation set.
     *
     * @param context a context used to resolve the resource which will be interpolator for this
     *                animation set
     */
    private void initInterpolator(Context context) {
        setInterpolator(context, android.R.anim.decelerate_interpolator);
    }

    /**
     * Update all durations used for animations in this animation set.
     *
     * @param context a context used to read the durations from the resources
     */
    public void updateDurations(Context context) {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        Resources res = context.getResources();
        if (DebugAssert.checkNull(res)) {
            return;
        }

        slideDuration = res.getInteger(R.integer.duration_candidate_sliding_word);
        restDuration = res.getInteger(R.integer.duration_candidate_rest);

        if (slideAnimation != null) {
            slideAnimation.setDuration(slideDuration);
        }

        if (fadeAnimation != null) {
            fadeAnimation.setDuration(slideDuration);
        }

        if (restAnimation != null) {
            // The offset has to follow the slide duration, or the rest phase would overlap or lag
            // the slide.
            restAnimation.setStartOffset(slideDuration);
            restAnimation.setDuration(restDuration);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        super.setAnimationListener(listener);

        this.listener = listener;
    }
}
