/*
 * Reports the download of one animation material back to its owning presenter. Start and error
 * toggle the item's loading flag in the owner's adapter. A result is ignored once the owner is
 * destroyed. On success, the downloaded path is handed to a MaterialDependencyResolver built on
 * the owner's material center, which continues in AnimationDependencyCallback. On failure, the
 * loading flag is cleared and a load-failure toast is shown.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialDependencyResolver;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.base.BaseData;

public final class AnimationMaterialCallback implements MaterialRequest.DownloadCallback {
    final WordAnimationClassifyPresenter2 owner;
    final WordAnimationData2 data;

    AnimationMaterialCallback(WordAnimationClassifyPresenter2 owner, WordAnimationData2 data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onLoadStart() {
        WordAnimationClassifyPresenter2.getAdapter(owner).setLoading(data, true);
    }

    @Override
    public void onLoadError() {
        WordAnimationClassifyPresenter2.getAdapter(owner).setLoading(data, false);
    }

    @Override
    public void onLoadResult(boolean success, String path) {
        if (WordAnimationClassifyPresenter2.isDestroyed(owner)) {
            return;
        }

        if (success) {
            MaterialDependencyResolver resolver = new MaterialDependencyResolver(WordAnimationClassifyPresenter2.getMaterialLoader(owner).getMaterialCenter());
            // The loading flag is left set on this path. This method clears it only on failure.
            resolver.resolveDependencies(path, new AnimationDependencyCallback(AnimationMaterialCallback.this, path));
        } else {
            WordAnimationClassifyPresenter2.getAdapter(owner).setLoading(data, false);
            ToastUtil.toastShow(WordAnimationClassifyPresenter2.getAppContext(owner), AppResources.StringRes2.data_load_fail);
        }
    }
}
