/*
 * Takes the result of the category request that SoundEffectPanel starts and writes it into that
 * panel's fields. A non-empty list builds a new pager adapter, attaches it to the classify view on
 * page 0 and passes the category names to the title binder. A failure, a null list or an empty
 * list only shows a load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.List;

class CategoryLoadCallback implements ICategoryListListener {
    final SoundEffectPanel owner;

    CategoryLoadCallback(SoundEffectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String errorCode, String message) {
        ToastUtil.toastShow(owner.mContext, R.string.sticker_data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> result) {
        if (result != null && !result.isEmpty()) {
            // Storing the adapter on the owner is what later lets SoundEffectPanel pass scope and
            // destroy calls on to the category pages.
            owner.pagerAdapter = new CategoryPagerAdapter(result, owner.listener);
            owner.classifyView.setAdapter(owner.pagerAdapter);
            owner.classifyView.setCurrentItem(0);
            owner.classifyBinder.setData(MaterialRequest.MaterialPaths.toCategoryNames(result));
        } else {
            ToastUtil.toastShow(owner.mContext, R.string.sticker_data_load_fail);
        }
    }
}
