/*
 * Pager adapter for the ratio panel's tabs. Each tab title is its category's name. Each position
 * gets a fixed presenter type, and every page shares the same callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;

import java.util.List;

public class RatioClassifyPagerAdapter extends TitleListPagerAdapter {

    private RatioCallback callback;

    public RatioClassifyPagerAdapter(List<MaterialCategoryBean> itemList, RatioCallback callback) {
        super(itemList);
        this.callback = callback;
    }

    public String getTitle(MaterialCategoryBean item) {
        return item.getName();
    }

    /**
     * Casts each list entry to a category, so any other element type throws ClassCastException.
     */
    @Override
    public String getTitle(Object item) {
        return getTitle((MaterialCategoryBean) item);
    }

    /**
     * Pages are chosen by position, not by category id: 0 is the ratio page, 1 the canvas page and
     * 2 the background page. Any other position throws, so the list passed in must have no more
     * than three entries.
     */
    @Override
    public BasePresenter createPresenter(Context context, int pos) {
        switch (pos) {
            case 0:
                return new RatioPage(context, callback);
            case 1:
                return new CanvasPage(context, callback);
            case 2:
                return new BackgroundPage(context, callback);
            default:
                throw new RuntimeException("pos invalid" + pos);
        }
    }
}
