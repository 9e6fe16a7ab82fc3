/*
 * Bridges one animation item's material download to the presenter's UI state. onStart marks the
 * item as loading and onError clears that mark. onResult first checks whether the presenter is
 * destroyed. On success it starts a dependency check on the downloaded directory; on failure it
 * clears loading and shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependencyChecker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData;

import kotlin.Metadata;

@Metadata
public final class AnimationMaterialCallback implements MaterialRequest.MaterialFileCallback {

  /**
   * The presenter whose item state and context each callback updates; it is reached only through
   * its static accessors.
   */
  final CategoryAnimationPresenter presenter;

  /**
   * The animation item whose loading flag this download drives.
   */
  final AnimationData animationData;

  AnimationMaterialCallback(CategoryAnimationPresenter presenter, AnimationData animationData) {
    this.presenter = presenter;
    this.animationData = animationData;
  }

  @Override
  public void onStart() {
    CategoryAnimationPresenter.setItemLoading(this.presenter, this.animationData, true);
  }

  @Override
  public void onError() {
    CategoryAnimationPresenter.setItemLoading(this.presenter, this.animationData, false);
  }

  @Override
  public void onResult(boolean suc, final String dir) {
    // After destruction it returns straight away, so the loading flag is not cleared and no UI is
    // touched.
    if (CategoryAnimationPresenter.isDestroyed(this.presenter)) {
      return;
    }
    if (suc) {
      // Success does not clear loading here; the directory goes on to dependency resolution, with
      // a second callback that holds this one and the directory.
      new MaterialDependencyChecker(CategoryAnimationPresenter.getMaterialHolder(this.presenter).getMaterialCenter())
          .resolveDependence(dir, (MaterialDependListener) new AnimationMaterialCallback2(this, dir));
    } else {
      CategoryAnimationPresenter.setItemLoading(this.presenter, this.animationData, false);
      ToastUtil.toastShow(CategoryAnimationPresenter.getContext(this.presenter), R.string.data_load_fail);
    }

  }
}
