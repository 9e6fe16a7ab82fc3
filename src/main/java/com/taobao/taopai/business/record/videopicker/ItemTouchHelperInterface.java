package com.taobao.taopai.business.record.videopicker;

/**
 * A list whose items can be dragged to another place.
 */
public interface ItemTouchHelperInterface {
    void onItemMove(int fromPosition, int toPosition);
}
