/*
 * Paged loader of MaterialDetail items for one category, built on BaseFeedLoader's shared list and
 * loading flags. getItem5 records the furthest position read and calls request when fewer than a
 * page of items lie past it. request fetches the next page through MaterialCenter, and
 * PageListListener appends the result and advances mCurrentPage and hasMore. requestCache does a
 * cache fetch through CacheListListener, only while the list is empty. Subclasses supply the
 * request parameters and page size, and saveState and restoreState carry the page cursor across
 * instances.
 */
package com.taobao.tixel.pibusiness.common.network;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener;

import java.util.List;

/**
 * 素材列表加载Presenter基类
 *
 */
public abstract class BaseMaterialListPresenter extends BaseFeedLoader {
    protected final MaterialCategoryBean category;
    protected final MaterialCenter mMaterialCenter;

    /**
     * Next page to fetch, starting at 1; PageListListener sets it to the returned page plus one.
     */
    protected int mCurrentPage = 1;
    /**
     * Becomes false once a page returns fewer than getPageSize items; request then posts "no page"
     * instead of loading.
     */
    protected boolean hasMore = true;

    /**
     * 上次请求的数据位置
     */
    protected int maxRequestedPosition = 0;

    public BaseMaterialListPresenter(MaterialCategoryBean category, FeedLoaderListener<MaterialDetail>loaderListener) {
        super(loaderListener);
        this.category = category;
        mMaterialCenter = new MaterialCenter();
    }

    @Override
    public void reset() {
        super.reset();
        // Only the high-water mark is cleared here; mCurrentPage and hasMore keep their values.
        maxRequestedPosition = 0;
    }

    @Override
    public Object getItem(int position) {
        return getItem5(position);
    }

    /**
     * Returns the item at the position and requests the next page when few items are left after it.
     */
    public MaterialDetail getItem5(int position) {
        maxRequestedPosition = Math.max(maxRequestedPosition, position);
        // Prefetch rule: with 40 items, page size 20 and position 25, only 15 remain, so the next
        // page is requested unless a load is already running or the last page has arrived.
        if (mDataList.size() - maxRequestedPosition < getPageSize() && !mIsLoading && hasMore) {
            request();
        }
        // Positions past the loaded data return null rather than throwing.
        return position < mDataList.size() ? (MaterialDetail) mDataList.get(position) : null;
    }

    @Override
    public int getTotalCount() {
        // Reports one more than the loaded count, for example 21 for 20 loaded items; getItem5
        // maps that extra position to null.
        return mDataList.size() + 1;
    }

    @Override
    public void setDestroyed(boolean destroyed) {
        super.setDestroyed(destroyed);
        if (destroyed) {
            mMaterialCenter.cancelCategoryList();
        }
    }

    public void restoreState(PageState pageState) {
        if (pageState != null) {
            // Only the cursor is restored; the loaded items and maxRequestedPosition keep their
            // current values.
            mCurrentPage = pageState.currentPage;
            hasMore = pageState.hasMore;
        }
    }

    public PageState saveState() {
        PageState pageState = new PageState();
        pageState.currentPage = mCurrentPage;
        pageState.hasMore = hasMore;
        return pageState;
    }

    final boolean isFirstPage(int currentPage) { return currentPage == 1; }

    /**
     * Hook called after each page is appended, unless the presenter is destroyed; it does nothing
     * by default.
     */
    public void onListLoaded(List<MaterialDetail> materialDetailList) { }

    @Override
    public void refresh() {
        // Cancels an in-flight load so that request's mIsLoading guard does not skip the page-1
        // request below.
        if (mIsLoading) {
            mMaterialCenter.cancelMaterialList();
            mIsLoading = false;
        }
        // Refresh restarts at page 1 and allows paging again.
        mCurrentPage = 1;
        hasMore = true;
        request();
    }

    @Override
    public void request() {
        if (!hasMore) {
            postError("no page");
            return;
        }

        if (mIsLoading) {
            return;
        }

        mIsLoading = true;
        postFinishCallback();
        // buildListParams(false) asks for the network page, while requestCache passes true.
        mMaterialCenter.getMaterialList(buildListParams(false), new PageListListener(this));
    }

    @Override
    public void requestCache() {
        // The cache is read only while the list is empty and no cache request is pending, so it
        // never overwrites loaded data.
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true;
            postFinishCallback();
            mMaterialCenter.getMaterialList(buildListParams(true), new CacheListListener(this));
        }
    }

    /**
     * init is true only for the cache request.
     */
    protected abstract MaterialListParams buildListParams(boolean init);

    /**
     * Also serves as the prefetch threshold in getItem5 and the full-page test for hasMore in
     * PageListListener.
     */
    protected abstract int getPageSize();
}
