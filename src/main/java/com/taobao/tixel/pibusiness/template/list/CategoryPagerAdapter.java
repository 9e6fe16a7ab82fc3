/*
 * Pager adapter over category beans: each page is titled and keyed by the category name and gets a
 * new CutClassifyPresenter built from its position and its bean.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.template.list.classify.CutClassifyPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.util.List;

class CategoryPagerAdapter extends TitleListPagerAdapter {

    CategoryPagerAdapter(List items) {
        super(items);
    }

    protected String toTitle(MaterialCategoryBean item) {
        return item.getName();
    }

    /**
     * Keys come from names, so two categories that share a name also share a key.
     */
    @Override
    protected String getItemKey(Object o) {
        return toTitle((MaterialCategoryBean) o);
    }

    @Override
    protected BasePresenter2 createItem(Context context, int position) {
        // The item list is untyped, and this cast assumes every entry is a MaterialCategoryBean.
        return new CutClassifyPresenter(context, position, (MaterialCategoryBean) getItems().get(position));
    }
}
