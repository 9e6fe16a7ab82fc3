/*
 * Contract for code that handles bubble tap, selection, editing state, text changes and commits,
 * deletion and snapping, while also receiving BubbleListener start, move and scale events.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

public interface BubbleActions extends BubbleListener {
    void onBubbleTap(BubbleBean bubble);

    void onBubbleSelect(BubbleItem bean);

    void onEditStart();

    void onEditEnd();

    boolean isEditing();

    boolean onTextChanged(String text, int limit);

    void onTextTap(float xPercentage, float yPercentage);

    void onTextCommit(String content, boolean isBgStyleBubble);

    void onBubbleDelete(BubbleBean bean);

    void onSnap(boolean isHCenter, boolean snap);
}
