/*
 * Handles the effect category request for an EffectCategoryView by writing straight into that
 * view's package-visible fields. On a non-empty result it installs a new EffectCategoryAdapter on
 * the owner's pager, moves to the first page and gives the category names to the title controller;
 * a failed request, a null list or an empty list all show the same load-failure toast instead.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.List;

class EffectCategoryLoadListener implements ICategoryListListener {

    final EffectCategoryView owner;

    EffectCategoryLoadListener(EffectCategoryView owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String errorCode, String errorMessage) {
        ToastUtil.toastShow(owner.mContext, R.string.sticker_data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        if (list != null && !list.isEmpty()) {
            owner.pagerAdapter = new EffectCategoryAdapter(list, owner.listener);
            owner.viewPager.setAdapter(owner.pagerAdapter);
            owner.viewPager.setCurrentItem(0);
            owner.classifyController.setData(MaterialRequest.MaterialPaths.toCategoryNames(list));
        } else {
            ToastUtil.toastShow(owner.mContext, R.string.sticker_data_load_fail);
        }
    }
}
