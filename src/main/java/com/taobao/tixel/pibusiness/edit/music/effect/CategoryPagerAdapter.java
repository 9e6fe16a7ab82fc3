/*
 * Pages the loaded sound-effect categories. Each category becomes one page whose presenter is a
 * MusicListPresenter for that category, and every page shares the single MusicEffectCallback
 * passed in.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.util.List;

class CategoryPagerAdapter extends TitleListPagerAdapter {
    private MusicEffectCallback  musicCallback;

    CategoryPagerAdapter(List<MaterialCategoryBean> items, MusicEffectCallback callback) {
        // The raw cast lets the typed category list go to the base class's untyped list.
        super((List)items);
        this.musicCallback = callback;
    }

    protected String getCategoryName(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected String getItemKey(Object item) {
        return this.getCategoryName((MaterialCategoryBean)item);
    }

    @Override
    protected BasePresenter2 createItem(Context context, int position) {
        MaterialCategoryBean itemAt = (MaterialCategoryBean)this.getItems().get(position);
        return (new MusicListPresenter(context, itemAt, musicCallback));
    }
}
