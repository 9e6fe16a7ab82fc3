package com.taobao.taopai.business.image.edit.tag;

/**
 * The host of tag labels on an image: it bounds where a dragged label may go and is told of its
 * moves, release and taps.
 */
public interface ILabelListener {
    /** The left edge the label may take instead of {@code left}. */
    int onClampLeft(OnionLabel label, int left);

    /** The top edge the label may take instead of {@code top}. */
    int onClampTop(OnionLabel label, int top);

    void onLabelMove(OnionLabel label, int x, int y);

    void onLabelMoveRelease(OnionLabel label);

    void onLabelClicked(int index, String text);
}
