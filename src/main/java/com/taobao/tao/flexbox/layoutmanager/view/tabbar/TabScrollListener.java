/*
 * On each frame, scrolls the tab layout horizontally to the animator's current value and keeps y
 * at 0. The animator must produce Integer values.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.ValueAnimator;

class TabScrollListener implements ValueAnimator.AnimatorUpdateListener {
    final CustomTabLayout tabLayout;

    TabScrollListener(CustomTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        tabLayout.scrollTo((Integer)animation.getAnimatedValue(), 0);
    }
}
