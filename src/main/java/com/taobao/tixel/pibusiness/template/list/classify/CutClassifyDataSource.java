/*
 * Configures the paged template request for one category on top of BaseMaterialListPresenter,
 * which supplies the current page and the category fields.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener;
import com.taobao.tixel.pibusiness.common.network.BaseMaterialListPresenter;
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils;

import java.util.concurrent.TimeUnit;

public class CutClassifyDataSource extends BaseMaterialListPresenter {
    public CutClassifyDataSource(MaterialCategoryBean categoryBean, FeedLoaderListener<MaterialDetail> feedLoaderListener) {
        super(categoryBean, feedLoaderListener);
    }

    /**
     * Twenty items per page; this must agree with the page size passed in buildListParams.
     */
    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected MaterialListParams buildListParams(boolean useCache) {
        MaterialListParams params = new MaterialListParams(mCurrentPage, 20,
                7,
                TemplateListUtils.getPublicTypeId(),category.getCategoryId(),
                207);
        // useCache decides whether a cached response may answer this request, and cached responses
        // are kept for three days, that is 259,200,000 ms.
        params.setUseCache(useCache);
        params.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return params;
    }
}
