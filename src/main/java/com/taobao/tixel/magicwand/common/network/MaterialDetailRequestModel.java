/*
 * Pages through the materials of one category through a MaterialCenter and delivers each page to
 * the base feed model's list. The paging state is the next page number plus whether more pages
 * exist, and it can be exported to or restored from a RequestState. Reading items through getData
 * drives loading: once the reader comes within one page of the end, the next page is requested. A
 * refresh cancels any pending load and restarts from page one. The list is cleared only when a
 * valid first page arrives.
 */
package com.taobao.tixel.magicwand.common.network;

import android.text.TextUtils;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.common.feed.model.BaseFeedModel;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;

import java.util.Collections;

public abstract class MaterialDetailRequestModel extends BaseFeedModel<MaterialDetail> {
    protected final MaterialCenter mMaterialCenter;
    protected final MaterialCategoryBean mCategoryBean;
    /**
     * Page number to ask for next; it starts at 1 and becomes the returned page plus one after
     * each success.
     */
    protected int mCurrentPage = 1;
    protected boolean mHasNextPage = true;
    /**
     * Highest position read through getData since the last reset, used to decide when to prefetch.
     */
    protected int mMaxShowPos = 0;

    public MaterialDetailRequestModel(MaterialCategoryBean bean, IFeedModelCallBack<MaterialDetail> callBack) {
        super(callBack);
        mCategoryBean = bean;
        mMaterialCenter = new MaterialCenter();
    }

    @Override
    public void setIsDestroy(boolean isDestroy) {
        super.setIsDestroy(isDestroy);
        if (isDestroy) {
            mMaterialCenter.cancelCategoryList();
        }
    }

    public void syncRequestState(RequestState requestState) {
        if (null != requestState) {
            mCurrentPage = requestState.currentPage;
            mHasNextPage = requestState.hasNextPage;
        }
    }

    public RequestState getRequestState() {
        RequestState requestState = new RequestState();
        requestState.currentPage = mCurrentPage;
        requestState.hasNextPage = mHasNextPage;

        return requestState;
    }

    @Override
    public void request() {
        if (!mHasNextPage) {
            // Past the last page the call reports failure at once instead of requesting.
            handleLoadFail("no page");
            return;
        }

        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;
        callBackStart();
        mMaterialCenter.getMaterialList(createRequestParam(false), new IMaterialListListener() {
            @Override
            public void onSuccess(MaterialListBean materialListBean) {
                // A short page ends paging: with a page size of 20, a 20-item page keeps
                // mHasNextPage true, and a 15-item page sets it false.
                mHasNextPage = materialListBean.getModel().size() >= getPageCount();
                mCurrentPage = materialListBean.getCurrentPage() + 1;

                // Only a page-1 result may clear the list, so later pages append to what is
                // already shown.
                if (isFirstPage(materialListBean.getCurrentPage()) && isRefreshDataValid(materialListBean.getModel())) {
                    reset();
                }

                if (!mIsDestroy) {
                    handleLoadSuccess(materialListBean.getModel());
                }
                mIsRequesting = false;
            }

            @Override
            public void onFail(String retCode, String retMsg) {
                if (!mIsDestroy) {
                    handleLoadFail(retMsg);
                }

                // A failure that carries the code SUCCESS is taken as no more data and stops
                // further paging.
                if (TextUtils.equals(retCode, "SUCCESS")) {
                    mHasNextPage = false;
                }
                mIsRequesting = false;
            }
        });
    }

    @Override
    public void requestCache() {
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true;
            callBackStart();
            mMaterialCenter.getMaterialList(createRequestParam(true), new IMaterialListListener() {
                @Override
                public void onSuccess(MaterialListBean materialListBean) {
                    // A missing result or model list is routed to onFail, which reports an empty
                    // cache and clears the cache flag.
                    if (materialListBean != null && materialListBean.getModel() != null) {
                        handleCacheLoaded(materialListBean.getModel());
                        mIsRequestingCache = false;
                    } else {
                        onFail("empty", "empty");
                    }
                }

                @Override
                public void onFail(String retCode, String retMsg) {
                    handleCacheLoaded(Collections.<MaterialDetail>emptyList());
                    mIsRequestingCache = false;
                }
            });
        }
    }

    @Override
    public void requestRefresh() {
        if (mIsRequesting) {
            // Cancelling and clearing the flag let the request() call below start instead of
            // returning at the in-flight check.
            mMaterialCenter.cancelMaterialList();
            mIsRequesting = false;
        }
        // Refresh restarts at page 1 and allows paging again.
        mCurrentPage = 1;
        mHasNextPage = true;
        request();
    }

    @Override
    public int getTotalCount() {
        // One extra position past the data: getData returns null for it, and reading it also
        // counts toward the prefetch check.
        return mDataList.size() + 1;
    }

    @Override
    public MaterialDetail getData(int pos) {
        mMaxShowPos = Math.max(mMaxShowPos, pos);

        // Prefetch starts when fewer than a page of items lie past the furthest read position.
        // With a page size of 20, 40 items and position 25 read, 40 - 25 = 15 < 20, so the next
        // page is requested.
        if (mDataList.size() - mMaxShowPos < getPageCount() && !mIsRequesting && mHasNextPage) {
            request();
        }

        MaterialDetail data = null;
        if (pos < mDataList.size()) {
            data = mDataList.get(pos);
        }
        return data;
    }

    @Override
    public void reset() {
        super.reset();
        // The read mark is reset along with the list, so the prefetch distance is measured against
        // the new data.
        mMaxShowPos = 0;
    }

    private boolean isFirstPage(int page) {
        return page == 1;
    }

    protected abstract MaterialListParams createRequestParam(boolean isCache);

    protected abstract int getPageCount();
}
