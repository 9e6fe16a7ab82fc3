/*
 * Follows the download of one animation for a sticker, setting the loading mark on the presenter's
 * adapter through the presenter's static accessors. A successful download is not finished here:
 * the path goes to a MaterialDependencyResolver built on the material manager's material center,
 * and a StickerMaterialCallback holding this callback and the path receives the outcome. A failed
 * download clears the loading mark and shows a load-fail toast.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationData2;
import com.taobao.tixel.pibusiness.material.MaterialDependListener;
import com.taobao.tixel.pibusiness.material.MaterialDependencyResolver;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.base.BaseData;

public final class StickerAnimationLoadCallback implements MaterialRequest.DownloadCallback {

    final StickerAnimationClassifyPresenter2 animationCallbackHolder;

    final WordAnimationData2 animation;


    StickerAnimationLoadCallback(StickerAnimationClassifyPresenter2 animationCallbackHolder, WordAnimationData2 animation) {
        this.animationCallbackHolder = animationCallbackHolder;
        this.animation = animation;
    }

    @Override
    public void onLoadStart() {
        StickerAnimationClassifyPresenter2.getAdapter(animationCallbackHolder).setLoading(this.animation, true);
    }

    @Override
    public void onLoadError() {
        StickerAnimationClassifyPresenter2.getAdapter(animationCallbackHolder).setLoading(this.animation, false);
    }

    @Override
    public void onLoadResult(boolean success, String path) {
        // After the presenter is destroyed the result is dropped without touching its adapter,
        // context or material manager.
        if (StickerAnimationClassifyPresenter2.isDestroyed(this.animationCallbackHolder)) {
            return;
        }
        if (success) {
            // Unlike the failure branch, this path leaves the loading mark set.
            new MaterialDependencyResolver(StickerAnimationClassifyPresenter2.getMaterialManager(this.animationCallbackHolder).getMaterialCenter())
                    .resolveDependencies(path, (MaterialDependListener) new StickerMaterialCallback(this, path));
        } else {
            StickerAnimationClassifyPresenter2.getAdapter(this.animationCallbackHolder)
                    .setLoading(this.animation, false);
            ToastUtil.toastShow(StickerAnimationClassifyPresenter2.getContext(this.animationCallbackHolder),
                    AppResources.StringRes2.data_load_fail);
        }
    }
}
