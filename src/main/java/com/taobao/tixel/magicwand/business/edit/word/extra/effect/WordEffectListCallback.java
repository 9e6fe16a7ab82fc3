/*
 * Receives the effect material list for a WordEffectPresenter. The loading view is hidden on every
 * outcome. A non-null result rebuilds the presenter's items and then starts a favorite lookup for
 * the same materials, while a failure or a null body shows a load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

class WordEffectListCallback implements IMaterialListListener {

    final WordEffectPresenter presenter;

    WordEffectListCallback(WordEffectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        this.presenter.view.hideLoadingView();
        ToastUtil.toastShow(this.presenter.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean materialListBean) {
        presenter.view.hideLoadingView();

        // The spinner is already hidden at this point, so a destroyed presenter is left without
        // one; only the result is dropped.
        if(presenter.isDestroy()){
            return;
        }

        if(materialListBean != null) {
            presenter.onMaterialsLoaded(materialListBean.getModel());
            presenter.refreshFavoriteStates(materialListBean.getModel());
        } else {
            ToastUtil.toastShow(this.presenter.mContext, R.string.data_load_fail);
        }
    }
}
