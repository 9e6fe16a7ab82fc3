/*
 * Paged material list request for the slider. It asks for 10 items a page in the given category
 * and ratio, lets responses be cached for three days, and answers a cache request with the list it
 * already holds.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.MaterialListFeed;

import java.util.concurrent.TimeUnit;

class TemplateSlideListRequest extends MaterialListFeed {

    private final int ratioType;

    TemplateSlideListRequest(MaterialCategoryBean bean, int ratioType, FeedModelListener<MaterialDetail> callback) {
        super(bean, callback);
        this.ratioType = ratioType;
    }

    @Override
    protected int getPageSize() {
        // Matches the page size passed to MaterialListParams below.
        return 10;
    }

    @Override
    protected MaterialListParams buildListParams(boolean needCache) {
        // Uses the current page, the size 10 and this slider's ratio and category; the other
        // numbers are passed through unchanged.
        MaterialListParams materialListParams = new MaterialListParams(mCurrentPage, 10
                , 7, ratioType, category.getCategoryId(), 207);
        materialListParams.setUseCache(needCache);
        // Three days as milliseconds, 259,200,000.
        materialListParams.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return materialListParams;
    }

    /**
     * Answers with the list already held, which the presenter fills from RequestCache, instead of
     * reading a stored response.
     */
    @Override
    public void requestCache() {
        //直接用已有数据回调
        mListener.onCacheLoaded(mDataList);
    }
}
