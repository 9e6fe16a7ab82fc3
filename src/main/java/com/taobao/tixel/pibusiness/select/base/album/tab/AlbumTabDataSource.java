/*
 * Holds the paged list of media shown in one album tab and loads it off the caller's thread
 * through LoadDataTask, which calls the subclass's queryMediaList with the current album and a
 * cursor. setAlbum resets state and starts an initial load that replaces the list, while loadData
 * asks for a batch appended to it. Each finished load fills mDataList first and then hands only
 * the new batch to the DataChangeListener. A generation counter makes sure only the newest load's
 * result is applied.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource;
import com.taobao.tixel.pibusiness.select.base.album.AlbumDataSource;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class AlbumTabDataSource implements FeedDataSource {
    private boolean dataLoaded = false;
    private boolean loading = false;
    private final DataChangeListener dataChangeListener;
    /**
     * 记录请求过的最大下标
     */
    private int maxRequestedIndex = -1;
    /**
     * Incremented on every started load; a result is applied only while its captured value still
     * matches, so a load for an earlier album that finishes late is dropped.
     */
    private int loadGeneration = 0;
    final List<LocalMediaShowBean> mDataList = new ArrayList<>();
    MediaFolder currentAlbum;
    private final AlbumDataSource albumModel;

    AlbumTabDataSource(DataChangeListener dataChangeListener, AlbumDataSource albumModel) {
        this.dataChangeListener = dataChangeListener;
        this.albumModel = albumModel;
    }

    private void onDataLoaded(boolean isInit, List data) {
        loading = false;
        dataLoaded = true;
        // An init load replaces the whole list; otherwise the batch goes after the existing items.
        if (isInit) {
            mDataList.clear();
        }
        mDataList.addAll(data);
        dataChangeListener.onDataChanged(data);
    }

    private void startLoad(boolean init) {
        // Init loads skip the in-flight check, but once any load has completed, both kinds return
        // here until reset() clears dataLoaded.
        if ((!init && loading) || dataLoaded) {
            return;
        }
        loading = true;
        // Example: setAlbum(A) captures 1 and setAlbum(B) captures 2; when A's result arrives, 1
        // != 2 and it is ignored.
        final int generation = ++loadGeneration;
        Task.builder(new LoadDataTask(this, init))
            .setResultCallback(it -> {
                if (generation == loadGeneration) {
                    onDataLoaded(init, it);
                }
            })
            .build().start();
    }

    private void reset() {
        loading = false;
        dataLoaded = false;
        maxRequestedIndex = -1;
    }

    protected abstract List<LocalMediaShowBean> queryMediaList(MediaFolder album,
                                                               BaseLocalMediaBean lastEntity);

    /**
     * Scans the album model's list for the same media id so subclasses reuse that show bean
     * instead of making a new one; returns null with no album model or no match.
     */
    protected LocalMediaShowBean findShowBean(BaseLocalMediaBean mediaBean) {
        if (albumModel == null) {
            return null;
        }
        List<LocalMediaShowBean> mediaList = albumModel.getMediaList();
        for (LocalMediaShowBean showBean : mediaList) {
            if (showBean.localMediaBean.id == mediaBean.id) {
                return showBean;
            }
        }
        return null;
    }

    void setAlbum(MediaFolder album) {
        currentAlbum = album;
        reset();
        startLoad(true);
    }

    public void addFirstItem(LocalMediaShowBean show) {
        mDataList.add(0, show);
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    public void loadData() {
        startLoad(false);
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    public LocalMediaShowBean getMediaItem(int position) {
        maxRequestedIndex = Math.max(maxRequestedIndex, position);
        if (position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    public interface DataChangeListener {
        void onDataChanged(List<LocalMediaShowBean> data);
    }
}
