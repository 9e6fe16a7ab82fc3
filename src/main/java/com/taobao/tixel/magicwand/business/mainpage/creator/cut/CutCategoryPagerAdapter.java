/*
 * Adapts a list of category beans to a titled pager. Each page's title is its category's name, and
 * each page's presenter is made by position. Position 0 always gets the favorites presenter,
 * whatever bean sits there; every other position gets a classify presenter for its own bean.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.me.favorite.cut.CutFavoritePresenter;
import com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify.CutClassifyPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

class CutCategoryPagerAdapter extends TitleListPagerAdapter {

    CutCategoryPagerAdapter(List itemList) {
        super(itemList);
    }

    protected String getCategoryName(MaterialCategoryBean classify) {
        return classify.getName();
    }

    @Override
    protected String getTitle(Object item) {
        return getCategoryName((MaterialCategoryBean) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        // Relies on the caller having inserted a favorites placeholder at index 0, as
        // MainTemplateCutPresenter does, so bean 0 is never shown as a classify page.
        if (position == 0) {
            return new CutFavoritePresenter(context);
        } else {
            return new CutClassifyPresenter(context, (MaterialCategoryBean)getItems().get(position));
        }
    }
}
