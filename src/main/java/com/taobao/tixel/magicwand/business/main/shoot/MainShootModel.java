/*
 * Supplies the category-list request for the shoot tab: the inherited request model calls
 * getRequestParam and reports results to the feed callback given at construction.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.MaterialCategoryRequestModel;

class MainShootModel extends MaterialCategoryRequestModel {

    MainShootModel(IFeedModelCallBack<MaterialCategoryBean> callBack) {
        super(callBack);
    }

    @Override
    protected CategoryListParams getRequestParam(boolean useCache) {
        // Built anew on each call, so the current shoot template id is read when the request is
        // made.
        CategoryListParams categoryListParams = new CategoryListParams("video_plus", 7, MainTemplateRatioHelper.getShootTemplateId());
        categoryListParams.setUseCache(useCache);
        return categoryListParams;
    }
}
