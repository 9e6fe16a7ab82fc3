/*
 * Finishes an effect selection once the downloaded material's dependencies are resolved, acting on
 * the presenter and item held by the WordEffectMaterialCallback that created it. Both outcomes
 * first clear the item's loading state; on success the item also gets its material JSON path and
 * becomes selected.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class WordEffectDependListener implements MaterialDependListener {

    final WordEffectMaterialCallback callback;

    /**
     * Download location from onResult; the JSON path is derived from it on success.
     */
    final String path;

    WordEffectDependListener(WordEffectMaterialCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void onDependFail(String s, String s1) {
        callback.presenter.setItemLoading(callback.data, false);
        ToastUtil.toastShow(callback.presenter.mContext, R.string.data_load_fail);
    }

    @Override
    public void onMaiResDependSuccess() {
        callback.presenter.setItemLoading(callback.data, false);
        callback.data.mMaterialPath = MaterialRequest.MaterialPaths.getExistingJsonPath(path);
        callback.presenter.callback.onEffectSelected(callback.data);
        callback.presenter.selectItem(callback.data);
    }
}
