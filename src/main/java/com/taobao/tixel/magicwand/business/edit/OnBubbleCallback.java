/*
 * Callback contract for bubble views keyed by a clip id string: selecting, editing, adding,
 * deleting, hiding and repositioning them. It also covers container clicks and touch start and
 * stop, where stop passes the touched BubbleItem.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem;

public interface OnBubbleCallback {

    void selectBubble(String clipId);

    void editBubbleView(String clipId);

    void onBubbleContainerClick();

    void addBubbleViewIfNeed(String clipId, int eventType);

    void deleteBubbleView(String clipId);

    void hideAllBubble();

    boolean isNeedShowBubble(String clipId, int eventType);

    void updateBubblePosition(String clipId);

    void onBubbleStartTouch();

    void onBubbleStopTouch(BubbleItem bubbleDrawer);

}
