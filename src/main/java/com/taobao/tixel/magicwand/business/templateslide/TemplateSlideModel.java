/*
 * Builds the paged material-list request used when switching materials within one category. The
 * request is keyed by the given material id and the category's id, and results go through the
 * callback handed to the parent request model. Page size and page count are both fixed at 10.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.MaterialDetailRequestModel;

import java.util.concurrent.TimeUnit;

/**
 * 切换素材的请求model
 */
class TemplateSlideModel extends MaterialDetailRequestModel {

    private final int mTemplateId;

    TemplateSlideModel(MaterialCategoryBean categoryBean, int materialId, IFeedModelCallBack<MaterialDetail> callBack) {
        super(categoryBean, callBack);
        this.mTemplateId = materialId;
    }

    @Override
    protected MaterialListParams createRequestParam(boolean fromCache) {
        // The page index comes from the inherited mCurrentPage, and the page size of 10 equals
        // what getPageCount returns; the other numeric arguments are passed through as given.
        MaterialListParams param = new MaterialListParams(mCurrentPage, 10, 7, mTemplateId, mCategoryBean.getCategoryId(), 203);
        param.setUseCache(fromCache);
        // Cached responses stay valid for three days, which is 259,200,000 ms.
        param.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return param;
    }

    @Override
    public void requestCache() {
        // Hands the already loaded inherited mDataList straight to the callback rather than
        // building a cached request.
        mCallBack.onCacheLoad(mDataList);
    }

    @Override
    protected int getPageCount() {
        return 10;
    }
}
