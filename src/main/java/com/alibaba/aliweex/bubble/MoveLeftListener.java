/*
 * Reports a bubble's spring to its left neighbour as MoveLeft start and end events to
 * BubbleEventCenter.
 */
package com.alibaba.aliweex.bubble;

class MoveLeftListener implements SpringSet.SpringListener {
    final BubbleView bubble;

    MoveLeftListener(BubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onSpringStart(SpringSet set) {
        BubbleEventCenter.getInstance().dispatchAnimationStart(BubbleEventCenter.AnimationType.MoveLeft, bubble);
    }

    @Override
    public void onSpringEnd(SpringSet set) {
        // moveToSide and settle send this end only when removeListener returns true, so detaching
        // first keeps it from being sent twice.
        set.removeListener(this);
        BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveLeft, bubble);
    }
}
