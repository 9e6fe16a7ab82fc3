/*
 * Callbacks about a BubbleItem: a boolean start check plus move and scale notifications.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

public interface BubbleListener {
    boolean canStart(BubbleItem bean);

    void onBubbleMoved(BubbleItem bean);

    void onBubbleScaled(BubbleItem bean);
}
