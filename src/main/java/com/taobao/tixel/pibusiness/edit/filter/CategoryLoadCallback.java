/*
 * Receives the filter category list for FilterClassifyPresenter and wires it into the presenter's
 * pager and second-level classify controller. When the load fails, it shows a failure toast
 * instead.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.pibusiness.R;

import java.util.List;

class CategoryLoadCallback implements ICategoryListListener {
    final FilterClassifyPresenter presenter;
    CategoryLoadCallback(FilterClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail( String code,  String msg) {
        ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);
    }

    @Override
    public void onSuccess( List<MaterialCategoryBean> mCategroys) {
        // A null or empty list is handled the same as a failed request, which leaves the
        // presenter's pagerAdapter null.
        if ((null == mCategroys || mCategroys.isEmpty())) {
            ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);

            return;
        }
        presenter.pagerAdapter = new FilterClassifyPagerAdapter(mCategroys, presenter);
        presenter.classifyView.setAdapter(presenter.pagerAdapter);

        // The adapter has to be set before this call so the pager has pages to select.
        presenter.classifyView.setCurrentItem(0);


        presenter.classifyPresenter.setCategories(mCategroys);


    }
}
