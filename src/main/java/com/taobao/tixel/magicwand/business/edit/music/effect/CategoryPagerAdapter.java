/*
 * Turns the category list into pager pages. Each category's name becomes its tab title, and each
 * page is a SoundEffectPanel2 presenter built for that category and given the shared
 * SoundEffectListener.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

class CategoryPagerAdapter extends TitleListPagerAdapter {
    private SoundEffectListener listener;

    CategoryPagerAdapter(List<MaterialCategoryBean> list, SoundEffectListener listener) {
        super(list);
        this.listener = listener;
    }

    protected String getCategoryTitle(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected String getTitle(Object item) {
        return getCategoryTitle((MaterialCategoryBean) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context parent, int position) {
        // The cast relies on getItems() returning the category list passed to super, so position
        // indexes that list directly.
        return new SoundEffectPanel2(parent, (MaterialCategoryBean) getItems().get(position), listener);
    }
}
