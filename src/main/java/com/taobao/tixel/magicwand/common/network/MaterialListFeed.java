/*
 * Paged list of materials for one category, built on FeedModel, with subclasses supplying the
 * request parameters and page size. request sends the next page through MaterialCenter to a
 * MaterialPageListener, which updates mCurrentPage, hasMore and mIsLoading; requestCache loads the
 * cached list through a CacheListListener. getItem drives paging by starting a request when reads
 * come near the end of the loaded items. Each page that arrives starts a favorites lookup, and a
 * non-empty result is posted with postDataReplaced.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class MaterialListFeed extends FeedModel<MaterialDetail> {
    /**
     * Next page to request; it starts at 1, and the page listener sets it to the returned page
     * plus one.
     */
    protected int mCurrentPage = 1;

    protected boolean hasMore = true;

    protected final MaterialCategoryBean category;

    protected final MaterialCenter mMaterialCenter;

    protected int maxRequestedPosition = 0;

    IMaterialFavoriteDataCenter favoriteDataCenter;

    public MaterialListFeed(MaterialCategoryBean category, FeedModelListener<MaterialDetail> feedModelListener) {
        super(feedModelListener);
        this.category = category;
        this.mMaterialCenter = new MaterialCenter();
        this.favoriteDataCenter = FavoriteDataCenterHolder.getFavoriteDataCenter();
    }

    private Unit onFavoritesFetched(List list) {
        if (!ListUtils.isEmpty(list)) {
            postDataReplaced(list);
        }
        return null;
    }

    /**
     * true asks for the cached list (requestCache), and false asks for the next remote page
     * (request).
     */
    protected abstract MaterialListParams buildListParams(boolean bl);

    protected abstract int getPageSize();

    final boolean isFirstPage(int n) {
        return n == 1;
    }

    @Override
    public void refresh() {
        // request does nothing while mIsLoading is set, so the running request is cancelled first
        // to let the first-page request go out.
        if (mIsLoading) {
            this.mMaterialCenter.cancelMaterialList();
            mIsLoading = false;
        }
        this.mCurrentPage = 1;
        this.hasMore = true;
        request();
    }

    public void restoreState(final ListState state) {
        if (state != null) {
            this.mCurrentPage = state.currentPage;
            this.hasMore = state.hasMore;
        }
    }

    public ListState saveState() {
        final ListState listState = new ListState();
        listState.currentPage = this.mCurrentPage;
        listState.hasMore = this.hasMore;
        return listState;
    }

    @Override
    public void setDestroyed(final boolean destroyed) {
        super.setDestroyed(destroyed);
        if (destroyed) {
            this.mMaterialCenter.cancelCategoryList();
        }
    }

    /**
     * Records the furthest position, may start the next page, and returns null for a position not
     * loaded yet. E.g. 30 items, page size 20, position 12: 30 - 12 = 18 < 20, so a request starts
     * if none is running and hasMore is true.
     */
    public MaterialDetail getItem(final int maxRequestedPosition) {
        this.maxRequestedPosition = Math.max(this.maxRequestedPosition, maxRequestedPosition);
        // load the next page once fewer than a page of items remain ahead of the furthest position
        if (this.mDataList.size() - this.maxRequestedPosition < this.getPageSize() && !this.mIsLoading && this.hasMore) {
            this.request();
        }
        if (maxRequestedPosition < this.mDataList.size()) {
            return this.mDataList.get(maxRequestedPosition);
        }
        return null;
    }

    public Object getFeedItem(int position) {
        return getItem(position);
    }

    @Override
    public void request() {
        // Once the last page has been reached, each further call posts the error "no page" instead
        // of sending a request.
        if (!this.hasMore) {
            this.postError("no page");
        } else if (!this.mIsLoading) {
            this.mIsLoading = true;
            this.postLoading();
            this.mMaterialCenter.getMaterialList(this.buildListParams(false), new MaterialPageListener(this));
        }
    }

    @Override
    public void requestCache() {
        // Loads the cache only while no items are held and no cache request is pending.
        if (!this.mIsRequestingCache && this.mDataList.isEmpty()) {
            this.mIsRequestingCache = true;
            this.postLoading();
            this.mMaterialCenter.getMaterialList(this.buildListParams(true), new CacheListListener(this));
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.maxRequestedPosition = 0;
    }

    /**
     * Collects each item's tid as a string and queries the favorite data center; the result
     * returns through onFavoritesFetched.
     */
    public void prefetchFavorites(final List<MaterialDetail> list) {
        final List list2 = new ArrayList<>();
        for (MaterialDetail detail : list) {
            list2.add(String.valueOf(detail.getTid()));
        }
        this.favoriteDataCenter.queryFavoriteVideos(list2, favorites -> this.onFavoritesFetched(favorites));
    }

    @Override
    public int getTotalCount() {
        // One more than the number of loaded items, e.g. 20 loaded gives 21.
        return this.mDataList.size() + 1;
    }
}
