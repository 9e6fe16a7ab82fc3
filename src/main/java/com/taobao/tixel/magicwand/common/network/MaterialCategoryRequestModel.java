/*
 * Loads material categories through a MaterialCenter into the base feed model, which owns the data
 * list, the requesting flags and the listener callbacks. Subclasses supply the parameters for the
 * live load and for the cache load. A live result may replace the list, while the cache is read
 * only while the list is empty. Destroying the model cancels any pending category call.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.common.feed.model.BaseFeedModel;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;

import java.util.Collections;
import java.util.List;

public abstract class MaterialCategoryRequestModel extends BaseFeedModel<MaterialCategoryBean> {
    protected final MaterialCenter mMaterialCenter = new MaterialCenter();
    public MaterialCategoryRequestModel(IFeedModelCallBack<MaterialCategoryBean> callBack) {
        super(callBack);
    }

    @Override
    public void setIsDestroy(boolean isDestroy) {
        super.setIsDestroy(isDestroy);
        if (isDestroy) {
            mMaterialCenter.cancelCategoryList();
        }
    }

    @Override
    public void request() {
        mIsRequesting = true;
        callBackStart();
        mMaterialCenter.getCategoryList(getRequestParam(false), new ICategoryListListener() {
            @Override
            public void onSuccess(List<MaterialCategoryBean> list) {
                // The list is cleared only when the base model accepts the result as refresh data.
                // Delivery is skipped if the model was destroyed meanwhile, though a failure below
                // is still reported.
                if (isRefreshDataValid(list)) {
                    reset();
                }

                if (!mIsDestroy) {
                    handleLoadSuccess(list);
                }
                mIsRequesting = false;
            }

            @Override
            public void onFail(String retCode, String retMsg) {
                handleLoadFail(retMsg);
                mIsRequesting = false;
            }
        });
    }

    @Override
    public void requestCache() {
        // Runs only with nothing loaded and no cache read pending, so cached data never replaces
        // live data.
        if (!mIsRequestingCache && mDataList.isEmpty()) {
            mIsRequestingCache = true;
            callBackStart();
            mMaterialCenter.getCategoryList(getCacheRequestParam(), new ICategoryListListener() {
                @Override
                public void onSuccess(List<MaterialCategoryBean> list) {
                    handleCacheLoaded(list);
                    mIsRequestingCache = false;
                }

                @Override
                public void onFail(String retCode, String retMsg) {
                    // A failed cache read still reports an empty list, so the cache step always
                    // ends with a callback.
                    mIsRequestingCache = false;
                    handleCacheLoaded(Collections.<MaterialCategoryBean>emptyList());
                }
            });
        }
    }

    @Override
    public void requestRefresh() {
        // No page state is kept, so a refresh is just a new full load.
        request();
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    @Override
    public MaterialCategoryBean getData(int pos) {
        return mDataList.get(pos);
    }

    private CategoryListParams getCacheRequestParam() {
        return getRequestParam(true);
    }

    protected abstract CategoryListParams getRequestParam(boolean isCache);
}
