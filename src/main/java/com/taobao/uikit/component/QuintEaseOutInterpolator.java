/*
 * Quintic ease-out curve, f(v) = (v-1)^5 + 1, fast at first and slowing near the end.
 */
package com.taobao.uikit.component;

import android.view.animation.Interpolator;

/*-***********************************************
   Package Scope Class: QuintEaseOutInterpolator
*************************************************-*/
final class QuintEaseOutInterpolator implements Interpolator {
    QuintEaseOutInterpolator() {
    }

    @Override
    public float getInterpolation(float v) {
        v -= 1.0f;
        // Maps 0 to 0 and 1 to 1; at 0.5 it gives 1 - 1/32 = 0.96875.
        return (v * (v * (v * (v * v))) * 1.0f) + 1.0f;
    }
}
