/*
 * Pages the shoot tab's categories: each category's name becomes a tab title, and each page gets
 * its own classify presenter for that category.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.main.shoot.classify.ShootClassifyPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;

import java.util.List;

class MainShootPagerAdapter extends TitleListPagerAdapter<MaterialCategoryBean, BasePresenter> {

    MainShootPagerAdapter(List<MaterialCategoryBean> pageTitles) {
        super(pageTitles);
    }


    @Override
    protected String getTitleFromData(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected BasePresenter createPresenter(Context context, int position) {
        // The page at position is backed by the category at the same index of getTitleList(), so
        // titles and pages stay aligned.
        return new ShootClassifyPresenter(context,getTitleList().get(position));
    }

}
