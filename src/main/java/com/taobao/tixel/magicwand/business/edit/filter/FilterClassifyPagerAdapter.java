/*
 * A pager adapter with one FilterPresenter page per filter category, titled by the category name.
 * Every page reports to the same FilterListener.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class FilterClassifyPagerAdapter extends TitleListPagerAdapter {

    private FilterPresenter.FilterListener listener;

    public FilterClassifyPagerAdapter(List<MaterialCategoryBean> items, FilterPresenter.FilterListener filterListener) {
        super(items);
        listener = filterListener;
    }

    protected String getTitle(MaterialCategoryBean materialCategoryBean) {
        return materialCategoryBean.getName();
    }

    /**
     * Calls reset on each page whose presenter is a FilterPresenter. Pages not yet created fail
     * the instanceof test, which is false for null, and are skipped.
     */
    public void notifyAllScopes() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getPresenter(i) instanceof FilterPresenter) {
                ((FilterPresenter) getPresenter(i)).reset();
            }
        }
    }

    @Override
    protected String getTitle(Object item) {
        return getTitle((MaterialCategoryBean) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int i) {
        return new FilterPresenter(context, (MaterialCategoryBean) getItems().get(i), listener);
    }
}
