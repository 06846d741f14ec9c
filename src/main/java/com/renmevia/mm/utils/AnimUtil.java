/*
 * Spins a view with a nineoldandroids ObjectAnimator.
 */
package com.renmevia.mm.utils;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

public class AnimUtil {

    /**
     * 从当前角度匀速转到toDegrees
     */
    public static void startRotation(View view, float toDegrees, long duration, long delay, int repeatCount) {
        // Only the end value is given, so the animator starts from the view's current rotation.
        // For example, 0 to 360 over 1000 ms with repeatCount 2 runs the turn three times.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", toDegrees);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setRepeatCount(repeatCount);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
