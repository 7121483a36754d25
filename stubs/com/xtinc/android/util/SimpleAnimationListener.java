/*
 * Replacement for the missing com.xtinc.android.util library (see README): an animation listener
 * whose callbacks do nothing until a subclass overrides them.
 */
package com.xtinc.android.util;

import android.view.animation.Animation;

public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
