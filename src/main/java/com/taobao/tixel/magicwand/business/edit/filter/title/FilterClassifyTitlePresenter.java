/*
 * Holds the category titles. setTitleData copies the categories into the list the adapter renders,
 * makes the first category current and refreshes the view.
 */
package com.taobao.tixel.magicwand.business.edit.filter.title;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FilterClassifyTitlePresenter extends BasePresenter
{
    private FilterClassifyTitleView mView;

    private List<MaterialCategoryBean> mList = new ArrayList<>();

    private FilterClassifyTitleAdapter mAdapter;


    public FilterClassifyTitlePresenter(Context context, FilterClassifyTitleAdapter.OnClassifyTitleCallback callback) {
        super(context);
        mAdapter = new FilterClassifyTitleAdapter(mList, callback);
        mView = new FilterClassifyTitleView(context, mAdapter);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * A null or empty list is ignored, which leaves the previous titles and current id in place.
     * Otherwise the list is replaced in place, since the adapter holds this same list object.
     */
    public void setTitleData(List<MaterialCategoryBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        mList.clear();
        mList.addAll(list);
        // The first category becomes current on every load, so an earlier choice is reset.
        mAdapter.setCurCategoryId(list.get(0).getCategoryId());
        mAdapter.notifyDataSetChanged();
    }
}
