/*
 * Feeds the cut-template category pager. TitleListPagerAdapter takes each tab's title from the
 * category's name, and calls createPresenter to build a CutClassifyPresenter for the category at
 * that tab position.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;

import java.util.List;

/**
 * 剪同款分类adapter
 */
class MainTemplateCutPagerAdapter extends TitleListPagerAdapter<MaterialCategoryBean, BasePresenter> {

    MainTemplateCutPagerAdapter(List<MaterialCategoryBean> titleList) {
        super(titleList);
    }

    @Override
    protected String getTitleFromData(MaterialCategoryBean data) {
        return data.getName();
    }

    @Override
    protected BasePresenter createPresenter(Context context, int position) {
        // position indexes the same list passed to the constructor, so it must lie within that
        // list's size.
        return new CutClassifyPresenter(context, getTitleList().get(position));
    }
}
