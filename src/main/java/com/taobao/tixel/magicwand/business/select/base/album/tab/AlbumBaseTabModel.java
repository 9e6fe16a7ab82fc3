/*
 * Holds one tab's paged list of local media and serves it to a grid through IDataRetriever. A
 * folder change restarts loading, and reads near the end of the list ask for the next page, which
 * the subclass's doLoad fetches after the last item held. Each finished page is appended, or
 * replaces the list on a restart, and is then reported through the callback.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.feed.model.IDataRetriever;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 相册类型
 **/
abstract class AlbumBaseTabModel implements IDataRetriever<LocalMediaShowBean>{

    private final IAlbumViewCallback mAlbumViewCallback;
    private final IAlbumTabModelCallBack mCallBack;

    private FolderBean mFolderBean;
    private boolean mIsQuerying = false;
    private boolean mIsLastQuery = false;
    private int mMaxShowPos = -1;

    private final List<LocalMediaShowBean> mDataList = new ArrayList<>();

    AlbumBaseTabModel(IAlbumTabModelCallBack callBack, IAlbumViewCallback albumViewCallback) {
        mCallBack = callBack;
        mAlbumViewCallback = albumViewCallback;
    }

    void updateFolder(FolderBean folderBean) {
        mFolderBean = folderBean;
        // reset clears the last-page flag so the new start below is not blocked; the old items
        // stay in the list until the new result arrives.
        reset();
        loadData(true);
    }

    public void loadData() {
        loadData(false);
    }

    private void loadData(boolean isNewStart) {
        // This reads as (not a restart and busy) or finished: a restart may run while a page load
        // is still going, but nothing loads once the last page was seen.
        if (!isNewStart && mIsQuerying
                || mIsLastQuery) {
            return;
        }
        mIsQuerying = true;
        Task<List<LocalMediaShowBean>> loader = new Task<List<LocalMediaShowBean>>() {
            @Override
            public List<LocalMediaShowBean> doWork() {
                // The last item held is the paging cursor; a restart passes null to read from the
                // start.
                BaseLocalMediaBean lastBean = (!mDataList.isEmpty() && !isNewStart) ? mDataList.get(mDataList.size() - 1).localMediaBean : null;
                return doLoad(mFolderBean, lastBean);
            }
        };
        Task.createBuilder(loader).withResultCallback(resultList -> {
            mIsQuerying = false;
            // first page loads 18 items, following pages 36
            int limitCount = (mDataList.isEmpty() || isNewStart) ? 18 : 36;
            // A page shorter than expected ends paging: 20 items on a follow-up page is under 36,
            // so loading stops, while exactly 36 lets the next load go.
            mIsLastQuery = resultList.size() < limitCount;
            if (isNewStart) {
                mDataList.clear();
            }
            mDataList.addAll(resultList);
            mCallBack.onLoaded(resultList);
        }).build().start();
    }

    abstract protected List<LocalMediaShowBean> doLoad(FolderBean folderBean, BaseLocalMediaBean lastBean);

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    @Override
    public LocalMediaShowBean getData(int index) {
        mMaxShowPos = Math.max(mMaxShowPos, index);
        // A prefetch starts once fewer than 36 items lie beyond the furthest read; with 40 held,
        // reading index 10 leaves 30 and calls loadData, which the flags may still ignore.
        if (mDataList.size() - mMaxShowPos < 36) {
            loadData();
        }
        if (index < mDataList.size()) {
            return mDataList.get(index);
        } else {
            return null;
        }
    }

    protected LocalMediaShowBean getSelectData(BaseLocalMediaBean bean) {
        // Items are matched by id against the screen's selected list, so an already selected item
        // keeps its show bean; with no callback, nothing counts as selected.
        if(mAlbumViewCallback == null) return null;
        List<LocalMediaShowBean> selectList = mAlbumViewCallback.getSelectMedias();
        for (LocalMediaShowBean data : selectList) {
            if (data.localMediaBean.id == bean.id) {
                return data;
            }
        }
        return null;
    }

    private void reset() {
        mIsQuerying = false;
        mIsLastQuery = false;
        mMaxShowPos = -1;
    }

    interface IAlbumTabModelCallBack{
        void onLoaded(List<LocalMediaShowBean> loadedList);
    }

    public void insertMediaToFirst(LocalMediaShowBean data) {
        mDataList.add(0, data);
    }
}
