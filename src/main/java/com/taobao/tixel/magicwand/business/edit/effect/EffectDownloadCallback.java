/*
 * Handles one effect material download. It toggles that item's loading flag on the presenter. On
 * success it stores the material's JSON path, reports the effect to the dialog listener and marks
 * it as the selected item; on failure it shows a load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class EffectDownloadCallback implements MaterialRequest.MaterialFileCallback {

    final EffectData effectData;
    final EffectPresenter presenter;

    EffectDownloadCallback(EffectPresenter presenter, EffectData effectData) {
        this.presenter = presenter;
        this.effectData = effectData;
    }

    @Override
    public void onStart() {
        presenter.updateLoading(effectData, true);
    }

    @Override
    public void onError() {
        presenter.updateLoading(effectData, false);
    }

    @Override
    public void onResult(boolean success, String materialPath) {
        // Returns early once the presenter is destroyed, so a late result touches no list, adapter
        // or listener.
        if (presenter.isDestroy()) {
            return;
        }
        presenter.updateLoading(effectData, false);
        if (success) {
            // The path stored is the one getExistingJsonPath derives from the download folder, not
            // the raw folder path.
            effectData.mMaterialPath = MaterialRequest.MaterialPaths.getExistingJsonPath(materialPath);
            presenter.dialogListener.onEffectSelected(effectData);
            presenter.selectItem(effectData);
        } else {
            ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);
        }
    }
}
