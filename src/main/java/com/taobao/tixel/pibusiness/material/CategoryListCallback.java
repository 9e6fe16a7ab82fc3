/*
 * Handles the result of a category-list request for a material classify presenter. A non-empty
 * list becomes the presenter's categories, the adapter's tab titles and the contents of its list.
 * A null or empty list, or any failure, only shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.material;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.pibusiness.AppResources;

import java.util.Collection;
import java.util.List;

/**
 * ICategoryListListener 的实现
 */
public final class CategoryListCallback implements ICategoryListListener {

    final BaseMaterialClassifyPresenter presenter;

    CategoryListCallback(BaseMaterialClassifyPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        // Null and empty are both treated as a failure, so the presenter keeps its previous
        // categories and titles.
        if (list == null || list.isEmpty()) {
            ToastUtil.toastShow(BaseMaterialClassifyPresenter.contextOf(presenter), AppResources.StringRes.data_load_fail);
            return;
        }
        presenter.setCategories(list);
        presenter.getClassifyAdapter().setTitles(MaterialRequest.MaterialHelper.getCategoryNames(list));
        // Clearing first replaces the old contents instead of appending a second copy after them.
        presenter.getMList().clear();
        presenter.getMList().addAll((Collection<MaterialCategoryBean>) list);
    }

    @Override
    public void onFail(String code, String reason) {
        ToastUtil.toastShow(BaseMaterialClassifyPresenter.contextOf(presenter), AppResources.StringRes.data_load_fail);
    }
}
