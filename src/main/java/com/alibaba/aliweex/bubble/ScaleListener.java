/*
 * Reports a bubble's grow-in from scaleTo as ReplaceScale start and end events to
 * BubbleEventCenter.
 */
package com.alibaba.aliweex.bubble;

class ScaleListener implements SpringSet.SpringListener {
    final BubbleView bubble;

    ScaleListener(BubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onSpringStart(SpringSet set) {
        BubbleEventCenter.getInstance().dispatchAnimationStart(BubbleEventCenter.AnimationType.ReplaceScale, bubble);
    }

    @Override
    public void onSpringEnd(SpringSet set) {
        // Detaches before reporting, so a set that is later reused does not report the grow-in
        // again.
        set.removeListener(this);
        BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.ReplaceScale, bubble);
    }
}
