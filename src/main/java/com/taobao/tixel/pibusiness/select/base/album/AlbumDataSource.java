/*
 * Source of album data that tabs read from: the tab ids to build, the current media list with its
 * count, paging state, and calls to insert, reload or refresh media.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;

import java.util.List;

public interface AlbumDataSource {
    void insertMedia(int tabIndex, LocalMediaShowBean media);

    void addMedia(LocalMediaShowBean media);

    int getMediaCount();

    List<Integer> getTabIds();

    List<LocalMediaShowBean> getMediaList();

    boolean hasMore();

    long getLastLoadTime();

    void reloadMedia();

    void refresh();
}
