/*
 * Receives the result of a material category request for fonts. A failure only shows a load-failed
 * toast. On success it builds a category adapter from the list with the presenter's callback,
 * attaches it to the classify view, jumps to the first category, and then hands the same list to
 * the classify presenter.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;

import java.util.List;

public final class FontClassifyListener implements ICategoryListListener {
    final FontClassifyPresenter presenter;

    FontClassifyListener(FontClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        // A null list is ignored silently: no toast and no view changes.
        if (list != null) {
            presenter.setCategoryAdapter(new FontClassifyPresenter.FontCategoryAdapter(list, presenter.getMCallback()));

            presenter.getClassifyView().setAdapter(presenter.getCategoryAdapter());

            // The adapter must be attached before selecting page 0, or there would be no items to
            // select.
            presenter.getClassifyView().setCurrentItem(0);

            presenter.getClassifyPresenter().setData(list);
        }
    }


}
