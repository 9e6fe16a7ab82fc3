/*
 * Supplies the category feed with its request parameters: a fixed type string and number plus the
 * current cut template id from TemplateRatioUtil.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.BaseCategoryFeed;

class CategoryListRequest extends BaseCategoryFeed {

    CategoryListRequest(FeedModelListener feedModelListener) {
        super(feedModelListener);
    }

    @Override
    protected CategoryListParams createCategoryListParams(boolean isCacheRequest) {
        CategoryListParams params = new CategoryListParams("video_plus", 7, TemplateRatioUtil.getCutTemplateId());
        // The base feed uses this one method for both its cache load and its network load, so the
        // flag it passes decides whether these params read from cache.
        params.setUseCache(isCacheRequest);
        return params;
    }
}
