/*
 * Declares what a media list asks of its host: multi-select mode, minimum duration, selection
 * count, and selecting or removing an item.
 */
package com.taobao.tixel.pibusiness.select.base;

import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;

public interface SelectListener {
    boolean isMultiSelect();

    long getMinDurationMs();

    void onItemSelected(int position, LocalMediaShowBean item);

    int getSelectedCount();

    void removeItem(LocalMediaShowBean item);

}
