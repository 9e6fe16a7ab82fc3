/*
 * Reacts to download progress for one word effect, flagging the item through the presenter while
 * loading and clearing the flag on failure. On a successful result it resolves the material's
 * dependencies through the presenter's material center and hands the rest to an
 * EffectMaterialDownloadListener. On a failed result it also shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialDependencyResolver;
import com.taobao.tixel.pibusiness.material.MaterialRequest;

@kotlin.Metadata
public final class WordEffectMaterialCallback implements MaterialRequest.DownloadCallback {

    final WordEffectPresenter presenter;

    final WordEffectModel effect;

    WordEffectMaterialCallback(WordEffectPresenter presenter, WordEffectModel effect) {
        this.presenter = presenter;
        this.effect = effect;
    }

    @Override
    public void onLoadStart() {
        WordEffectPresenter.updateItemState(presenter, effect, true);
    }

    @Override
    public void onLoadError() {
        WordEffectPresenter.updateItemState(presenter, effect, false);
    }

    @Override
    public void onLoadResult(boolean isSuccess, String id) {
        // Results arriving after the presenter is destroyed are dropped before any context or
        // loader is touched.
        if (WordEffectPresenter.isPresenterDestroyed(presenter)) {
            return;
        }
        if (isSuccess) {
            MaterialDependencyResolver resolver = new MaterialDependencyResolver(WordEffectPresenter.getMaterialLoader(presenter).getMaterialCenter());
            resolver.resolveDependencies(id, new EffectMaterialDownloadListener(this, id));
        } else {
            WordEffectPresenter.updateItemState(presenter, effect, false);
            ToastUtil.toastShow(WordEffectPresenter.getContext(presenter), AppResources.StringRes2.data_load_fail);
        }
    }
}
