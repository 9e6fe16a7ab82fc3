/*
 * Presenter for the secondary category bar. It owns the category list, its adapter and the view,
 * and returns the view from getView. setData refills the shared list in place and selects the
 * first category's id, and selectItem selects by index. Unlike the primary component, it has no
 * scrolling helpers.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Title组件，以 RecyclerView 作为承载
 *
 */
public class CommonSecondClassifyTitleComponent extends BasePresenter2 {

    private List<MaterialCategoryBean> mList = new ArrayList<>();
    private CommonSecondClassifyTitleAdapter adapter;
    private CommonSecondClassifyTitleView titleView;

    public CommonSecondClassifyTitleComponent(Context context, CommonSecondClassifyTitleAdapter.OnCategorySelectedListener listener) {
        super(context);

        adapter = new CommonSecondClassifyTitleAdapter(mList, listener);
        titleView = new CommonSecondClassifyTitleView(context, adapter);

    }

    public void setData(List<MaterialCategoryBean> data) {

        // Null or empty data leaves the current items and selection unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }

        // Clearing and refilling keeps the same list instance that the adapter reads.
        mList.clear();

        mList.addAll(data);
        // Selection follows the first category's id each time new data arrives.
        adapter.setSelectedCategoryId(data.get(0).getCategoryId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return titleView;
    }

    public void selectItem(int position) {
        // Out-of-range indexes are ignored instead of throwing.
        if (position < 0 || position >= mList.size()) return;

        adapter.setSelectedCategoryId(mList.get(position).getCategoryId());
        adapter.notifyDataSetChanged();
    }
}
