/*
 * Presenter for one filter category page. On create it requests that category's materials and
 * shows a loading view, and MaterialLoadListener receives the result. A tap on the no-detail entry
 * clears the filter at once. A tap on a real material starts a file download through
 * FilterDownloadListener, which is given this controller and the item. mList is the same list that
 * FilterAdapter renders.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.model.material.MaterialData;

import java.util.ArrayList;
import java.util.List;

public class FilterPageController extends BasePresenter2 implements FilterAdapter.OnItemClickListener {
    FilterView view;
    FilterAdapter adapter;
    FilterPageHost callback;
    private MaterialRequest materialLoader;
    List<MaterialData> mList = new ArrayList<>();
    private MaterialCategoryBean category;

    public FilterPageController( Context context, MaterialCategoryBean category, FilterPageHost callback) {
        super(context);
        this.category = category;
        this.callback = callback;
        materialLoader = new MaterialRequest(mContext);
        adapter = new FilterAdapter(mList, this);
        view = new FilterView(context, adapter);
    }

    @Override
    public void onCreate() {
        initData();
    }

    @Override
    public void onItemClick( MaterialData value) {
        // Clears the filter through the host before marking the item, because applyFilter first
        // clears the mark in every page.
        if (null == value.mMaterialDetail) {
            callback.applyFilter(null);
            refreshItem(value);
            return;
        }

        materialLoader.loadMaterialFile(value.mMaterialDetail, new FilterDownloadListener(this, value));
    }


    void updateItem( MaterialData value, boolean isLoading) {
        // Sets the item's loading flag in the adapter, which CommonItemView shows as its loading
        // state.
        adapter.setLoading(value, isLoading);
    }

    private void initData() {
        materialLoader.loadMaterialList(0, 100,
                category.getCategoryId(), 1, new MaterialLoadListener(this));
        view.showLoadingView();
    }

    final void refreshItem( MaterialData value) {
        adapter.setCurrent(value);

    }

    @Override
    public View getView() {
        return view;
    }

    interface FilterPageHost {

        int getSelectedTid();

        boolean applyFilter( MaterialData value);
    }

    public void refreshAll() {
        adapter.clearCurrent();
    }
}
