/*
 * Reports a bubble's spring to its right neighbour as MoveRight start and end events to
 * BubbleEventCenter.
 */
package com.alibaba.aliweex.bubble;

class MoveRightListener implements SpringSet.SpringListener {
    final BubbleView bubble;

    MoveRightListener(BubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onSpringStart(SpringSet set) {
        BubbleEventCenter.getInstance().dispatchAnimationStart(BubbleEventCenter.AnimationType.MoveRight, bubble);
    }

    @Override
    public void onSpringEnd(SpringSet set) {
        // moveToSide and settle send this end only when removeListener returns true, so detaching
        // first keeps it from being sent twice.
        set.removeListener(this);
        BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveRight, bubble);
    }
}
