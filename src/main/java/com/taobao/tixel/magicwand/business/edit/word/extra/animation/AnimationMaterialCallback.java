/*
 * Follows the download of one animation material for a category page. Start and error switch the
 * item's loading state. A result either moves on to resolving the material's dependencies or ends
 * loading with a failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependencyChecker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import kotlin.Metadata;

/**
 * animation 的回调监听器
 */
@Metadata
public final class AnimationMaterialCallback implements MaterialRequest.MaterialFileCallback {

    final WordAnimationCategoryPage presenter;

    final AnimationData data;

    AnimationMaterialCallback(WordAnimationCategoryPage presenter, AnimationData data) {
        super();
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onStart() {
        presenter.updateLoadingState(data, true);
    }

    @Override
    public void onError() {
        presenter.updateLoadingState(data, false);
    }

    @Override
    public void onResult(boolean isSuccess, String token) {
        // A result that arrives after the page is destroyed is dropped, leaving loading state and
        // UI untouched.
        if (presenter.isDestroy()) {
            return;
        }
        if (isSuccess) {
            // On success the token goes to a dependency checker on the page's material center. The
            // load listener keeps this callback and the token for the next step.
            new MaterialDependencyChecker(presenter.getMaterialRequest().getMaterialCenter())
                    .resolveDependence(token,
                            (MaterialDependListener) new WordAnimationLoadListener(this, token));
        } else {
            presenter.updateLoadingState(data, false);
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
        }
    }
}
