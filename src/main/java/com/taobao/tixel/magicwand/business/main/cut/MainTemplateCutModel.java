/*
 * Builds the request parameters for the cut template's second-level category list. The parent
 * request model calls getRequestParam; this returns fixed constants plus the template id from
 * MainTemplateRatioHelper.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.MaterialCategoryRequestModel;

/**
 *
 * 剪同款模版二级分类
 */
class MainTemplateCutModel extends MaterialCategoryRequestModel {

    MainTemplateCutModel(IFeedModelCallBack<MaterialCategoryBean> callBack) {
        super(callBack);
    }

    @Override
    protected CategoryListParams getRequestParam(boolean isFirst) {
        CategoryListParams params = new CategoryListParams("video_plus", 7, MainTemplateRatioHelper.getCutTemplateId());
        // isFirst is passed straight to setUseCache, so only the first request may use the cache.
        params.setUseCache(isFirst);
        return params;
    }
}
