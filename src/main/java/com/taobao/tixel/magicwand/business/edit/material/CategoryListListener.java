/*
 * Handles the result of a material category request for a BaseMaterialClassifyPresenter. A
 * non-empty list goes to the presenter, its names go to the classify presenter, and the
 * presenter's own list is replaced with it. A failure, a null list or an empty list only shows a
 * load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;

import java.util.Collection;
import java.util.List;

public final
class CategoryListListener implements ICategoryListListener {
    final BaseMaterialClassifyPresenter presenter;

    CategoryListListener(BaseMaterialClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        final Collection<MaterialCategoryBean> materialCategories = list;
        if (null != materialCategories && !materialCategories.isEmpty()) {
            presenter.onCategoriesLoaded(list);
            presenter.getClassifyPresenter().setData(MaterialRequest.MaterialPaths.toCategoryNames(list));

            // Clearing first makes the list hold only the latest categories, not a mix with an
            // earlier load.
            presenter.getMList().clear();
            presenter.getMList().addAll(materialCategories);

        } else {
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
        }
    }
}
