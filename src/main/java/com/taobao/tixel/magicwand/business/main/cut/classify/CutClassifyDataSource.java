/*
 * Supplies the cut-template list of one category to the shared MaterialListFeed paging logic,
 * building each page request for the bound category.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.MaterialListFeed;

import java.util.concurrent.TimeUnit;

public class CutClassifyDataSource extends MaterialListFeed {

    public CutClassifyDataSource(MaterialCategoryBean categoryBean, FeedModelListener<MaterialDetail> listener) {
        super(categoryBean, listener);
    }

    @Override
    protected MaterialListParams buildListParams(boolean useCache) {
        // Requests the current page with 20 entries, which matches getPageSize, together with the
        // cut template id and this category's id.
        MaterialListParams listRequestParam = new MaterialListParams(mCurrentPage, 20,
                7,
                TemplateRatioUtil.getCutTemplateId(),
                category.getCategoryId(), 207);
        listRequestParam.setUseCache(useCache);
        // When useCache is set, a cached response may be reused for up to three days.
        listRequestParam.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return listRequestParam;
    }

    @Override
    protected int getPageSize() {
        // Must stay equal to the page size sent in buildListParams.
        return 20;
    }
}
