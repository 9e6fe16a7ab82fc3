/*
 * Handles the per-category material list request made by MusicListPresenter.loadMaterials. In
 * every case it hides the list's loading view first. It then passes a non-null model to
 * onMaterialsLoaded, or shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.pibusiness.AppResources;

class MaterialListCallback implements IMaterialListListener {
    final MusicListPresenter presenter;

    MaterialListCallback(MusicListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        presenter.listView.hideLoadingView();
        ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail);
     }

    @Override
    public void onSuccess(MaterialListBean listBean) {
        presenter.listView.hideLoadingView();
        // A response with no body or no model is treated the same as a failed request.
        if (listBean != null && listBean.getModel() != null) {
            presenter.onMaterialsLoaded(listBean.getModel());
        } else {
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail);
        }
    }
}
