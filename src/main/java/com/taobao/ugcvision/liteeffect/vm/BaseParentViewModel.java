/*
 * View model that wraps one child view model. It registers the child in the children list when
 * constructed, so the base update and validity passes reach the child before the parent does its
 * own work.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

public abstract class BaseParentViewModel<RV extends GPUView, M extends VisualBaseModel> extends BaseViewModel<RV, M> {

  protected BaseViewModel mChildViewModel;

  public BaseParentViewModel(RV rootView, M model, BaseViewModel childViewModel) {
    super(rootView, model);
    mChildViewModel = childViewModel;
    addChild(mChildViewModel);
  }

}
