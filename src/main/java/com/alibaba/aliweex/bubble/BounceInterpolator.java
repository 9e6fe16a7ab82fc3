/*
 * Shapes animation progress into a bounce from three quadratic pieces. Output reaches about 1 at
 * 0.467, dips to about 0.956 at 0.6 and returns to 1 at 0.733.
 */
package com.alibaba.aliweex.bubble;

import android.view.animation.Interpolator;

/**
 * Customize bounce effector
 */
public class BounceInterpolator implements Interpolator {

    private float easeIn(float input) {
        return 4.5920f * input * input;
    }

    private float easeMid(float input) {
        return 2.5000f * input * input - input * 3.0000f + 1.85556f;
    }

    private float easeOut(float input) {
        return 0.6250f * input * input - input * 1.0800f + 1.45800f;
    }

    @Override
    public float getInterpolation(float input) {

        // The last piece dips less deeply, to about 0.991 near 0.864, and ends slightly above 1 at
        // an input of 1.
        if (input < 0.46667f) return easeIn(input);
        if (input < 0.73333f) return easeMid(input);
        else return easeOut(input);
    }
}
