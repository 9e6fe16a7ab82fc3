/*
 * Sets up a category title strip. The presenter owns the backing list, builds the adapter over
 * that same list and the view around the adapter, and refills the list in place whenever
 * setTitleData gets new data.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CommonClassifyTitlePresenter extends BasePresenter {

    private CommonClassifyTitleAdapter mAdapter;
    /**
     * The adapter is built over this exact object, so updates must change its contents rather than
     * assign a new list.
     */
    private List<MaterialCategoryBean> mList = new ArrayList<>();
    private CommonClassifyTitleView mView;

    public CommonClassifyTitlePresenter(Context context,
                                        CommonClassifyTitleAdapter.OnClassifyTitleCallback callback) {
        super(context);

        mAdapter = new CommonClassifyTitleAdapter(mList, callback);
        mView = new CommonClassifyTitleView(context, mAdapter, callback);
    }

    public View getView() {
        return mView;
    }

    public void setTitleData(List<MaterialCategoryBean> list) {
        // Null or empty input is ignored, and the titles already shown stay.
        if (list == null || list.isEmpty()) {
            return;
        }
        mList.clear();
        mList.addAll(list);
        // The first category becomes the current one on every refill.
        mAdapter.setCurCategoryId(list.get(0).getCategoryId());
        mAdapter.notifyDataSetChanged();
    }
}
