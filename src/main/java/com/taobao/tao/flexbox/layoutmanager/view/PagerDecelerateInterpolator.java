/*
 * Maps progress t to (t-1)^5 + 1, fast at first and easing into 1; for example t = 0.5 gives
 * 0.96875.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.animation.Interpolator;

class PagerDecelerateInterpolator implements Interpolator {

    final TNodeAutoCycleViewPager pager;

    PagerDecelerateInterpolator(TNodeAutoCycleViewPager object){
        this.pager = object;
    }
    public float getInterpolation(final float t) {
        float t2 = t;
        t2 -= 1.0f;
        return t2 * t2 * t2 * t2 * t2 + 1.0f;
    }
}
