/*
 * Moves a layout up or down to follow an animated integer offset.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.ValueAnimator;

class PullDownOffsetUpdater implements ValueAnimator.AnimatorUpdateListener{

    final PullDownCloseLayout layout;

    PullDownOffsetUpdater(PullDownCloseLayout pullDownCloseLayout){
        this.layout = pullDownCloseLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int v = (int)animation.getAnimatedValue();
        // offsetTopAndBottom shifts by a delta, so only the change since lastOffset is applied;
        // going from 40 to 55 moves 15 px.
        layout.offsetTopAndBottom(v - layout.lastOffset);
        layout.lastOffset = v;
    }
}
