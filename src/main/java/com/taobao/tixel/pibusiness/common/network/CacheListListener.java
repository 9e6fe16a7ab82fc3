/*
 * Completes a cache fetch for BaseMaterialListPresenter. The items go to handleCacheLoaded, or an
 * empty list on failure or a null model. mIsRequestingCache is then cleared so requestCache can
 * run again.
 */
package com.taobao.tixel.pibusiness.common.network;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

import java.util.Collections;

 class CacheListListener implements IMaterialListListener {
    final BaseMaterialListPresenter presenter;

    CacheListListener(BaseMaterialListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String code, String message) {
        presenter.handleCacheLoaded(Collections.emptyList());
        presenter.mIsRequestingCache = false;
    }

    @Override
    public void onSuccess(MaterialListBean resultBean) {
        if (resultBean == null || resultBean.getModel() == null) {
            // A null bean or model is routed through onFail, so the presenter still gets a
            // callback and the flag is still cleared.
            onFail("empty", "empty");
            return;
        }
        presenter.handleCacheLoaded(resultBean.getModel());
        presenter.mIsRequestingCache = false;
    }
}
