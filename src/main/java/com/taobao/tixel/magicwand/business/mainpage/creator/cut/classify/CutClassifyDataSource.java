/*
 * Pages template materials for one category through MaterialListFeed, asking for 20 items per page
 * and caching only the first page.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.MaterialListFeed;

import java.util.concurrent.TimeUnit;

public class CutClassifyDataSource extends MaterialListFeed {

    public CutClassifyDataSource(MaterialCategoryBean category, FeedModelListener<MaterialDetail> listener) {
        super(category, listener);
    }

    @Override
    protected int getPageSize() {
        // Matches the page size passed to MaterialListParams below, so the two values change
        // together.
        return 20;
    }

    @Override
    protected MaterialListParams buildListParams(boolean isFirstPage) {
        // mCurrentPage is the paging counter kept by the base feed.
        MaterialListParams param = new MaterialListParams(mCurrentPage,
                20,
                7, 
                TemplateRatioUtil.getCutTemplateId(), 
                category.getCategoryId(), 
                207);
        // Only the first page request allows the cache; later pages are requested with caching
        // off.
        param.setUseCache(isFirstPage);
        // Cached first pages may be reused for up to three days, given in milliseconds.
        param.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return param;
    }
}
