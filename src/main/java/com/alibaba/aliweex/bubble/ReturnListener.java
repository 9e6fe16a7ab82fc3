package com.alibaba.aliweex.bubble;

/**
 * Listener to handle a finished move
 */
class ReturnListener implements SpringSet.SpringListener {
    final BubbleView bubble;

    ReturnListener(BubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onSpringStart(SpringSet set) {
        // Do nothing
    }

    @Override
    public void onSpringEnd(SpringSet set) {
        // Starts the return springs built by moveTo once the outward move ends.
        bubble.returnSet.start();
    }
}
