/*
 * Material-list feed for one shooting category: it pages through templates 20 at a time and allows
 * cached pages to be reused for three days.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.MaterialListFeed;

import java.util.concurrent.TimeUnit;

/**
 * 模板拍摄单一分类数据源
 */
class ShootClassifyDataSource extends MaterialListFeed {

    public ShootClassifyDataSource(MaterialCategoryBean category, FeedModelListener<MaterialDetail> listener) {
        super(category, listener);
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected MaterialListParams buildListParams(boolean isCached) {
        // The page size 20 here matches getPageSize; mCurrentPage and category come from
        // MaterialListFeed.
        MaterialListParams params = new MaterialListParams(mCurrentPage, 20, 7,
                TemplateRatioUtil.getShootTemplateId(), category.getCategoryId(), 207);
        params.setUseCache(isCached);
        // TimeUnit converts three days to 259,200,000 ms.
        params.setCacheTime(TimeUnit.DAYS.toMillis(3));
        return params;
    }
}
