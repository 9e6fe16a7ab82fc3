/*
 * Reports a bubble's right edge snap to BubbleEventCenter as EdgeBounceRight start and end events.
 */
package com.alibaba.aliweex.bubble;

class EdgeRightListener implements SpringSet.SpringListener {
    final BubbleView bubble;

    EdgeRightListener(BubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onSpringStart(SpringSet set) {
        BubbleEventCenter.getInstance().dispatchAnimationStart(BubbleEventCenter.AnimationType.EdgeBounceRight, bubble);
    }

    @Override
    public void onSpringEnd(SpringSet set) {
        // springToEdge sends this end itself only when its removeListener call returns true, so
        // detaching here first keeps the end from being sent twice.
        set.removeListener(this);
        BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.EdgeBounceRight, bubble);
    }
}
