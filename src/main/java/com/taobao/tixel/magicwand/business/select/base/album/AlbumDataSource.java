/*
 * Contract for the album pager's data: tab titles as string resource ids, selection state and
 * limits, shared by the adapter and every tab controller.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

import java.util.List;

public interface AlbumDataSource {

    boolean canSelectMore();

    void selectItem(LocalMediaShowBean item);

    void deselectItem(LocalMediaShowBean item);

    boolean isMultiSelect();

    List<Integer> getTabTitles();

    List<LocalMediaShowBean> getSelectedItems();

    int getSelectedCount();

    void clearSelection();

    long getDurationLimit();
}
