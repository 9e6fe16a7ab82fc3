/*
 * Eases animation progress so it starts fast and slows into 1.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.animation.Interpolator;

// Quintic ease-out: (t - 1)^5 + 1
final class DecelerateQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // The pre-decrement turns input into t-1 before multiplying, so 0.5 gives 1 - 0.03125 =
        // 0.96875.
        return 1.0f + (--input) * input * input * input * input;
    }
}
