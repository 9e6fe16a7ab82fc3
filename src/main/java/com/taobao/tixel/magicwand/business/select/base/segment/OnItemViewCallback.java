/*
 * Lets segment items report clicks and ask whether delete and edit are allowed.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

public interface OnItemViewCallback<T> {

    void OnItemViewClick(SegmentOpData<T> segmentOpData);

    void OnItemClearClick(SegmentOpData<T> segmentOpData);

    boolean showDelete();

    boolean canEdit();
}
