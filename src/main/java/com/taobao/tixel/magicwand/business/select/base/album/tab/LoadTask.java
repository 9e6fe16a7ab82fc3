/*
 * Background task that fetches one page of album items for its AlbumTabLoader.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.util.thread.task.Task;

import java.util.List;

class LoadTask extends Task<List<LocalMediaShowBean>> {
    final boolean refresh;
    final AlbumTabLoader owner;

    LoadTask(AlbumTabLoader owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    protected List<LocalMediaShowBean> queryPage() {
        final AlbumTabLoader owner = this.owner;
        // The paging anchor is the last loaded item for a follow-up page; a refresh or an empty
        // list passes null to start from the top.
        return owner.queryMedia(owner.filter, !owner.mDataList.isEmpty() && !refresh ? owner.mDataList.get(owner.mDataList.size() - 1).localMediaBean : null);
    }

    @Override
    protected List<LocalMediaShowBean> doInBackground() {
        return queryPage();
    }
}
