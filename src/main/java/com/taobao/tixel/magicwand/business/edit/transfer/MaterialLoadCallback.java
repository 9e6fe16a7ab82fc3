/*
 * Tracks one item's material download for the presenter. Start and error toggle that item's
 * loading state, and a successful result resolves the JSON path and applies the transition.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class MaterialLoadCallback implements MaterialRequest.MaterialFileCallback {
    final TransferPresenter presenter;
    final TransferData data;

    MaterialLoadCallback(TransferPresenter presenter, TransferData data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onStart() {
        presenter.setLoading(data, true);
    }

    @Override
    public void onError() {
        presenter.setLoading(data, false);
    }

    @Override
    public void onResult(boolean isSuccess, String path) {
        // Results that arrive after the presenter is destroyed are dropped, so neither the panel
        // nor the editor is touched.
        if (presenter.isDestroy()) {
            return;
        }

        presenter.setLoading(data, false);
        if (isSuccess) {
            // The downloaded path is turned into the existing JSON path before addTransition reads
            // mMaterialPath.
            data.mMaterialPath = MaterialRequest.MaterialPaths.getExistingJsonPath(path);
            presenter.addTransition(data);
        } else {
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
        }
    }
}
