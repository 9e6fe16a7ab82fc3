/*
 * Builds the paged material-list request for one cut-template category. The parent model supplies
 * mCurrentPage and mCategoryBean, and calls createRequestParam for each page. getPageCount reports
 * the same page size of 20 that the request asks for.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.MaterialDetailRequestModel;

import java.util.concurrent.TimeUnit;

/**
 *
 * 剪同款分类列表
 */
class CutClassifyModel extends MaterialDetailRequestModel {

    public CutClassifyModel(MaterialCategoryBean categoryBean, IFeedModelCallBack<MaterialDetail> callBack) {
        super(categoryBean, callBack);
    }

    @Override
    protected MaterialListParams createRequestParam(boolean isFirstPage) {
        // The page size of 20 must stay equal to getPageCount. The category id comes from the bean
        // given at construction.
        MaterialListParams requestParams = new MaterialListParams(mCurrentPage, 20, 7, MainTemplateRatioHelper
                .getCutTemplateId(),
                mCategoryBean.getCategoryId(), 203);
        // Only the first page may be served from cache.
        requestParams.setUseCache(isFirstPage);
        // Cached pages are kept for three days, which TimeUnit converts to 259,200,000 ms.
        requestParams.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return requestParams;
    }

    @Override
    protected int getPageCount() {
        return 20;
    }
}
