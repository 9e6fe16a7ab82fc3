/*
 * Pager adapter with one FilterPageController page per filter category, keyed by category name.
 * All pages share the same FilterPageHost, so a selection in any page reaches the one presenter.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.util.List;

public class FilterClassifyPagerAdapter extends TitleListPagerAdapter {

    private FilterPageController.FilterPageHost callback;

    public FilterClassifyPagerAdapter(List<MaterialCategoryBean> list, FilterPageController.FilterPageHost callback) {
        super(list);
        this.callback = callback;
    }

    @Override
    protected String getItemKey( Object data) {
        return getCategoryName((MaterialCategoryBean) data);
    }

    @Override
    protected BasePresenter2 createItem( Context context, int index) {
        return new FilterPageController(context, (MaterialCategoryBean) getItems().get(index), callback);
    }

    protected String getCategoryName( MaterialCategoryBean categoryBean) {
        return categoryBean.getName();
    }

    /**
     * Clears the selected mark in every page that is a FilterPageController. Indices whose
     * getItemAt result is not one of these, including null, are skipped.
     */
    public void refreshAll(){
        for (int i = 0 ; i< getCount() ;i++){
            if (getItemAt(i) instanceof FilterPageController){
                ( (FilterPageController)getItemAt(i)).refreshAll();
            }
        }
    }
}
