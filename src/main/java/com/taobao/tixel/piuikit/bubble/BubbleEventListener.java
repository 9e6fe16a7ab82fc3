/*
 * Host callbacks for committed text, segment unselection, and a bubble's moves and scale changes.
 */
package com.taobao.tixel.piuikit.bubble;

public interface BubbleEventListener {

    void onTextCommit(String text, boolean isExternalEvent);

    boolean onSegmentUnselected(BubbleController bubble);

    void onBubbleMoved(BubbleController bubble);

    void onBubbleScaled(BubbleController bubble);
}
