/*
 * Category list request for one business line and category type. The base request model runs it
 * and reports results to the FeedLoaderListener given here, asking createParams for parameters
 * with a flag telling whether the load reads from cache.
 */
package com.taobao.tixel.pibusiness.template.list;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener;
import com.taobao.tixel.pibusiness.common.network.MaterialCategoryRequestModel;

class CategoryRequest extends MaterialCategoryRequestModel {
    private String mBizLine;
    private int categoryType;
    private String mBizScene;

    CategoryRequest(String bizScene, String bizLine, int categoryType, FeedLoaderListener<MaterialCategoryBean> listener) {
        super(listener);
        this.categoryType = categoryType;
        this.mBizLine = bizLine;
        this.mBizScene = bizScene;
    }

    @Override
    protected CategoryListParams createParams(boolean isFromCache) {
        // The params carry the business line, the fixed value 7 and the category type, and
        // setUseCache passes the cache flag on to the request.
        CategoryListParams params = new CategoryListParams(mBizLine, 7, categoryType);
        params.setUseCache(isFromCache);
        return params;
    }
}
