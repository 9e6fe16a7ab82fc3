/*
 * Pager adapter for the cut tab's categories: each page's title is its category name, and page 0
 * gets a favorites presenter while every other page gets a classify presenter for its category.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyPresenter;
import com.taobao.tixel.magicwand.business.main.me.favorite.cut.CutFavoritePresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

class CategoryPagerAdapter extends TitleListPagerAdapter {
    CategoryPagerAdapter(List<MaterialCategoryBean> items) {
        super(items);
    }

    protected String titleOf(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected String getTitle(Object item) {
        return titleOf((MaterialCategoryBean) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        // Page 0 is the favorites entry that MainTemplateCutPresenter puts at the front of the
        // list, so its item is not passed on.
        if (position == 0) {
            return new CutFavoritePresenter(context);
        }
        return new CutClassifyPresenter(context, (MaterialCategoryBean) this.getItems().get(position));
    }
}
