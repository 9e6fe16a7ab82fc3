/*
 * Tracks the download of one effect item's material file for WordEffectPresenter. onStart and
 * onError switch the item's loading flag on and off. A successful result hands the downloaded path
 * to a MaterialDependencyChecker, whose WordEffectDependListener reads this object's presenter and
 * data to finish the selection; a failed one clears loading and shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependencyChecker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class WordEffectMaterialCallback implements MaterialRequest.MaterialFileCallback {

    final WordEffectPresenter presenter;

    final WordEffectData data;

    WordEffectMaterialCallback(WordEffectPresenter presenter, WordEffectData data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onStart() {
        presenter.setItemLoading(data, true);
    }

    @Override
    public void onError() {
        presenter.setItemLoading(data, false);
    }

    @Override
    public void onResult(boolean success, String path) {
        // Results that arrive after the presenter is destroyed are ignored, and the loading flag
        // is not cleared.
        if (presenter.isDestroy()) {
            return;
        }

        if (success) {
            MaterialDependencyChecker checker = new MaterialDependencyChecker(presenter.materialRequest.getMaterialCenter());
            checker.resolveDependence(path, new WordEffectDependListener(this, path));
        } else {
            presenter.setItemLoading(data, false);
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
        }
    }
}
