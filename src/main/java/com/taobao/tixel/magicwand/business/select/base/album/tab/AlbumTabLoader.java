/*
 * Holds the growing list of album items for one tab and loads it one page at a time in the
 * background, with subclasses supplying the query through queryMedia. setFilter resets the state
 * and starts a refreshing load, and loadData asks for another page. Each finished page is appended
 * to the list, or replaces it on refresh, and is handed to the DataListener. A generation counter
 * ties each background result to the load that started it, so only the newest load's result is
 * applied.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.feed.model.IDataRetriever;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class AlbumTabLoader implements FeedDataSource<LocalMediaShowBean>, IDataRetriever<LocalMediaShowBean> {

    final List<LocalMediaShowBean> mDataList;
    MediaBucketBean filter;
    private boolean loaded = false;
    private boolean loading = false;
    private int maxPosition = -1;
    private int loadGeneration = 0;
    private final DataListener listener;
    private final AlbumDataSource albumProvider;

    /**
     * Looks up the selected show bean with the same id, so reloaded items keep their selection
     * state; returns null when there is no provider or no match.
     */
    protected LocalMediaShowBean findShowBean(BaseLocalMediaBean localMediaBean) {
        if (albumProvider == null) {
            return null;
        }
        List<LocalMediaShowBean> selectMediaList = albumProvider.getSelectedItems();
        for (LocalMediaShowBean localMediaShowBean : selectMediaList) {
            if (localMediaShowBean.localMediaBean.id == localMediaBean.id) {
                return localMediaShowBean;
            }
        }
        return null;
    }

    protected abstract List<LocalMediaShowBean> queryMedia(MediaBucketBean mediaBucketBean, BaseLocalMediaBean first);

    AlbumTabLoader(DataListener listener, AlbumDataSource albumProvider) {
        mDataList = new ArrayList<>();
        this.listener = listener;
        this.albumProvider = albumProvider;
    }

    void setFilter(MediaBucketBean filter) {
        this.filter = filter;
        reset();
        startLoad(true);
    }
    private void onLoadFinished(boolean refresh, List data) {
        loading = false;
        loaded = true;
        if (refresh) {
            // On refresh the old list is replaced; the listener always receives only the new page,
            // not the whole list.
            mDataList.clear();
        }
        mDataList.addAll(data);
        listener.onDataLoaded(data);
    }

    private void startLoad(boolean refresh) {

        // A non-refresh request is dropped while a load is in flight; a refresh skips this check,
        // and setFilter's reset has already cleared the flag.
        if (!refresh) {
            if (loading) {
                return;
            }
        }

        // Once any load has finished, loaded stays true until reset, so later calls return here
        // without loading.
        if (loaded) {
            return;
        }

        loading = true;
        // Each start bumps the generation, and the callback applies its result only if no newer
        // load has started since, so a page for an earlier filter is discarded.
        final int generation = ++loadGeneration;

        Task.wrapTask(new LoadTask(this, refresh))
                .setCallback(result -> {
                    if (generation == loadGeneration) {
                        onLoadFinished(refresh, result);
                    }
                })
                .build().start();

    }

    private void reset() {
        loading = false;
        loaded = false;
        maxPosition = -1;
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    /**
     * The same item as getItem, for readers that take an IDataRetriever.
     */
    @Override
    public LocalMediaShowBean getData(int pos) {
        return getItem(pos);
    }

    @Override
    public LocalMediaShowBean getItem(int index) {
        return getItem3(index);
    }

    public void addFirst(LocalMediaShowBean mediaBean) {
        // Inserts at the head without calling the listener.
        mDataList.add(0, mediaBean);
    }

    public void loadData() {
        startLoad(false);
    }

    public LocalMediaShowBean getItem3(int position) {
        // Records the highest position read; a position past the end returns null instead of
        // throwing.
        this.maxPosition = Math.max(maxPosition, position);
        if (position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    public interface DataListener {

        void onDataLoaded(List<LocalMediaShowBean> data);
    }
}
