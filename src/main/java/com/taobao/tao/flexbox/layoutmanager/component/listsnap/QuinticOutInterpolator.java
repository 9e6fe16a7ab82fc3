/*
 * Eases snap moves with the quintic ease-out curve 1 + (t - 1)^5, which is fast at first and flat
 * near 1; for example t = 0.5 gives 0.96875.
 */
package com.taobao.tao.flexbox.layoutmanager.component.listsnap;

import android.view.animation.Interpolator;

class QuinticOutInterpolator implements Interpolator {

    final InstagramPageSnapHelper snapHelper;

    QuinticOutInterpolator(InstagramPageSnapHelper instagramPageSnapHelper) {
        snapHelper = instagramPageSnapHelper;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
