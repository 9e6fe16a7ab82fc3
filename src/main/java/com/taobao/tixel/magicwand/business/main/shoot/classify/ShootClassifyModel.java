/*
 * Builds paged material-list requests for one shoot category; the inherited detail request model
 * supplies mCurrentPage and mCategoryBean and delivers results to the feed callback.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.MaterialDetailRequestModel;

import java.util.concurrent.TimeUnit;

class ShootClassifyModel extends MaterialDetailRequestModel {
    public ShootClassifyModel(MaterialCategoryBean category, IFeedModelCallBack<MaterialDetail> feedModelCallBack) {
        super(category, feedModelCallBack);
    }

    @Override
    protected MaterialListParams createRequestParam(boolean isRefresh) {
        // Each request asks for page mCurrentPage in pages of 20, filtered by the current shoot
        // template id and this category's id.
        MaterialListParams materialListParams = new MaterialListParams(mCurrentPage, 20, 7, MainTemplateRatioHelper.getShootTemplateId(), mCategoryBean.getCategoryId(), 203);
        materialListParams.setUseCache(isRefresh);
        // Cached results stay valid for three days, 259,200,000 ms.
        materialListParams.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return materialListParams;
    }

    @Override
    protected int getPageCount() {
        // Kept equal to the page size of 20 in createRequestParam.
        return 20;
    }
}
