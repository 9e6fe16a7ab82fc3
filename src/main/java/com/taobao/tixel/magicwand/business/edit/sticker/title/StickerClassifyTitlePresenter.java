/*
 * Owns the title list, the adapter and the view that shows it, and gives the view to its host
 * through getView. setTitleData replaces the titles, marks the first category as selected and
 * refreshes the adapter. A null or empty list is ignored, so the old titles and selection stay.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.title;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StickerClassifyTitlePresenter extends BasePresenter {

    private StickerClassifyTitleAdapter mAdapter;
    private StickerClassifyTitleView mView;

    private List<MaterialCategoryBean> mList = new ArrayList<>();

    public StickerClassifyTitlePresenter(Context context, StickerClassifyTitleAdapter.OnClassifyTitleCallback callback) {
        super(context);
        mAdapter = new StickerClassifyTitleAdapter(mList, callback);
        mView = new StickerClassifyTitleView(context, mAdapter, callback);
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setTitleData(List<MaterialCategoryBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // The list is changed in place because the adapter holds this same instance, and a new
        // list would never reach it.
        mList.clear();
        mList.addAll(list);
        mAdapter.setCurCategoryId(list.get(0).getCategoryId());
        mAdapter.notifyDataSetChanged();
    }
}
