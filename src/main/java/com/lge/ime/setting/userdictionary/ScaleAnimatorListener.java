/*
 * Empty abstract AnimatorListenerAdapter used as the type of FloatingActionButton's scale
 * animation listener.
 */
package com.lge.ime.setting.userdictionary;

import android.animation.AnimatorListenerAdapter;

public abstract class ScaleAnimatorListener extends AnimatorListenerAdapter {
}
