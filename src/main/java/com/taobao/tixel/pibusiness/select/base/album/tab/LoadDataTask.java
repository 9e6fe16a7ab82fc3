/*
 * Background task behind AlbumTabDataSource loads: it picks a cursor, queries one batch through
 * the source's queryMediaList, and flags items whose file path appears in the publish history.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import com.taobao.tixel.pibusiness.publish.PublishHelper;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.List;

class LoadDataTask extends Task<List<LocalMediaShowBean>> {
    final AlbumTabDataSource dataSource;
    final boolean reload;

    LoadDataTask(AlbumTabDataSource dataSource, boolean reload) {
        this.dataSource = dataSource;
        this.reload = reload;
    }

    protected List<LocalMediaShowBean> loadMediaList() {
        BaseLocalMediaBean lastEntity = null;
        // A reload starts from the beginning with a null cursor; otherwise the last loaded item's
        // bean is passed so the query continues after it.
        if (!dataSource.mDataList.isEmpty() && !reload) {
            lastEntity = dataSource.mDataList.get(dataSource.mDataList.size() - 1).localMediaBean;
        }
        List<LocalMediaShowBean> data = dataSource.queryMediaList(dataSource.currentAlbum, lastEntity);
        List<String> posted = PublishHelper.loadHistory();
        // A null or empty history skips the marking; otherwise each item is checked with a linear
        // contains over the history paths.
        if (posted != null && !posted.isEmpty()) {
            for (LocalMediaShowBean bean : data) {
                if (posted.contains(bean.getFilePath())) {
                    bean.localMediaBean.isPosted = true;
                }
            }
        }
        return data;
    }

    @Override
    protected List<LocalMediaShowBean> doInBackground() {
        return loadMediaList();
    }
}
