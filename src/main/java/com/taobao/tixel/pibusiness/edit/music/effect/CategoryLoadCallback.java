/*
 * Receives the result of the sound-effect category request made by SoundEffectPresenter. A
 * non-empty list builds the category pager and title bar on that presenter. A null or empty list,
 * or a failed request, shows the same load-failure toast. It writes straight into the presenter's
 * package-visible fields, so the presenter's views must already exist when it runs.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialRequest;

import java.util.List;

class CategoryLoadCallback implements ICategoryListListener {
    final SoundEffectPresenter presenter;

    CategoryLoadCallback(SoundEffectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        ToastUtil.toastShow(this.presenter.mContext, AppResources.StringRes2.sticker_data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        if (list != null && !list.isEmpty()) {
            // The new adapter replaces any earlier one, and a selection jumps back to the first
            // category.
            this.presenter.pagerAdapter = new CategoryPagerAdapter(list, this.presenter);
            this.presenter.classifyView.setAdapter(this.presenter.pagerAdapter);
            this.presenter.classifyView.setCurrentItem(0);
            this.presenter.classifyController.setTitles(MaterialRequest.MaterialHelper.getCategoryNames(list));
        } else {
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.sticker_data_load_fail);
        }
    }
}
