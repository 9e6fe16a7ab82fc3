/*
 * Category-list request for the cut tab, built on BaseCategoryFeed; its parameters use the cut
 * template id from TemplateRatioUtil, which is 136002 while getTemplateRatio returns 0.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.BaseCategoryFeed;

class CategoryRequest extends BaseCategoryFeed {
    CategoryRequest(FeedModelListener listener) {
        super(listener);
    }

    @Override
    protected CategoryListParams createCategoryListParams(boolean forceCache) {
        CategoryListParams listParams = new CategoryListParams("video_plus", 7, TemplateRatioUtil.getCutTemplateId());
        // forceCache is passed straight through as the use-cache flag.
        listParams.setUseCache(forceCache);
        return listParams;
    }
}
