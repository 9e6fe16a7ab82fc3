/*
 * Builds the second-level category strip. It keeps one MaterialCategoryBean list shared with the
 * adapter, wraps the adapter in its view, and lets callers replace the categories or move the
 * highlight. The selection is tracked by category id.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CommonSecondClassifyController extends BasePresenter2 {

    private CommonSecondClassifyTitleView view;

    private CommonSecondClassifyTitleAdapter adapter;

    private List<MaterialCategoryBean> mList = new ArrayList<>();

    public CommonSecondClassifyController(Context context, CommonSecondClassifyTitleAdapter.OnCategorySelectListener listener) {
        super(context);
        adapter = new CommonSecondClassifyTitleAdapter(mList, listener);
        view = new CommonSecondClassifyTitleView(context, adapter);
    }

    public void setCategories(List<MaterialCategoryBean> list) {
        // Null or empty input is ignored, so the current categories stay.
        if (list == null || list.isEmpty()) return;

        mList.clear();
        mList.addAll(list);
        // The first category becomes selected every time the list is replaced.
        adapter.setSelectedCategoryId(list.get(0).getCategoryId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    public void selectCategory(int position) {
        // Positions outside the list are ignored, and the listener is never called here.
        if (position >= 0 && position < mList.size()) {
            adapter.setSelectedCategoryId(mList.get(position).getCategoryId());
            adapter.notifyDataSetChanged();
        }
    }
}
