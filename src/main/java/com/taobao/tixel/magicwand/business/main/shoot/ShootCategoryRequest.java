/*
 * Builds the parameters for the shooting-tab category request. Every call uses the same source
 * string, the value 7 and the shoot template id; only the cache flag follows the caller's
 * argument, and the listener is handed on to BaseCategoryFeed.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.BaseCategoryFeed;

/**
 * 模板拍摄tab分类信息请求逻辑 (获取模板分类)
 */
class ShootCategoryRequest extends BaseCategoryFeed {

    @Override
    protected CategoryListParams createCategoryListParams(boolean useCache) {
        CategoryListParams params = new CategoryListParams("video_plus",7,
                TemplateRatioUtil.getShootTemplateId());
        params.setUseCache(useCache);
        return params;
    }

    ShootCategoryRequest(FeedModelListener listener) {
        super(listener);
    }
}
