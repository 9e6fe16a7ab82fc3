/*
 * Pager adapter over effect material categories that titles each page with the category's name and
 * builds an EffectPresenter for the category at that index, sharing one dialog listener across all
 * pages.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

class EffectCategoryAdapter extends TitleListPagerAdapter {
    private EffectDialogListener listener;

    EffectCategoryAdapter(List<MaterialCategoryBean> list, EffectDialogListener listener) {
        super(list);
        this.listener = listener;
    }

    protected String getCategoryTitle(MaterialCategoryBean bean) {
        return bean.getName();
    }

    @Override
    protected String getTitle(Object item) {
        return getCategoryTitle((MaterialCategoryBean) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int index) {
        // Every item must be a MaterialCategoryBean, because anything else fails this cast.
        return new EffectPresenter(context, (MaterialCategoryBean) getItems().get(index), listener);
    }
}
