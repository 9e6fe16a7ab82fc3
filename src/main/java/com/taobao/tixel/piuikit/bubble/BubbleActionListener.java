/*
 * Host callbacks for bubble editing, segment selection, menu visibility, text input, taps,
 * deletion and center alignment; it also inherits the bubble move and scale events.
 */
package com.taobao.tixel.piuikit.bubble;

public interface BubbleActionListener extends BubbleEventListener {
    void onBubbleEdit(BubbleBean bubble);

    void onSegmentSelected(BubbleController bubble);

    void onMenuShow();

    void onMenuHide();

    boolean isMenuVisible();

    boolean onTextInput(String text, int status);

    void onTap(float x, float y);

    void onBubbleDelete(BubbleBean bubble);

    void onAlignChanged(boolean horizontal, boolean vertical);
}
