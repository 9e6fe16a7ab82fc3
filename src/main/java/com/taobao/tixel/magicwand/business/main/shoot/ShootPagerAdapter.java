/*
 * Pager adapter with one page per material category. Each tab's title is the category's name, and
 * each page's presenter is a ShootClassifyPresenter built for the category at that position of the
 * item list.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.shoot.classify.ShootClassifyPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

/**
 * 拍摄模板分类页面适配器
 */
class ShootPagerAdapter extends TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2> {

    ShootPagerAdapter(List<MaterialCategoryBean> labels) {
        super(labels);
    }

    @Override
    protected String getTitle(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        return new ShootClassifyPresenter(context,getItems().get(position));
    }
}
