/*
 * Combines an origin view model and a matte view model inside a matte view group. Both are
 * registered as children, so they update before this node. On the first update that finds the
 * group empty, the origin view is added first and the matte view second. The matte view is blended
 * according to the origin model's matteType.
 */
package com.taobao.ugcvision.liteeffect.vm;

import android.util.Size;

import com.taobao.gpuviewx.support.BlendMode;
import com.taobao.gpuviewx.support.matte.GPUMatteViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;

public class MatteViewModel extends BaseViewModel<GPUMatteViewGroup, VisualBaseModel> {
  /**
   * Both models are registered as children, so their sizes and views are current when this node
   * builds the group.
   */
  private BaseViewModel mOriginViewModel;
  private BaseViewModel mMatteViewModel;

  public MatteViewModel(GPUMatteViewGroup rootView, GPUView transformView, Size size, VisualBaseModel model, ILoader loader, DataManager DataManager, BaseViewModel originViewModel, BaseViewModel matteViewModel) {
    super(rootView, transformView, size, model, loader, DataManager);
    mOriginViewModel = originViewModel;
    mMatteViewModel = matteViewModel;

    // Order matters here: the origin is added before the matte, so it updates first.
    addChild(mOriginViewModel);
    addChild(mMatteViewModel);
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);
    GPUMatteViewGroup viewGroup = mRootView;

    // Built only once. Later updates just invalidate the group.
    if (viewGroup.getChildCount() <= 0) {
      // 需要加载的内容没有加载，建立UI树
      viewGroup.addView(mOriginViewModel.mRootView, new GPUFrameLayout.LayoutParameter(mOriginViewModel.mSize.getWidth(), mOriginViewModel.mSize.getHeight()));
      // The origin view goes in first, unblended. The matte view follows with a blend mode chosen
      // by the origin model's matteType.
      viewGroup.addView(mMatteViewModel.mRootView, new GPUFrameLayout.LayoutParameter(mMatteViewModel.mSize.getWidth(), mMatteViewModel.mSize.getHeight()), getBlendModeFromMatteType(mOriginViewModel.mModel.matteType));
    } else {
      viewGroup.invalidate();
    }
  }

  /**
   * 1 maps to destination-in, 2 maps to destination-out, and any other value maps to normal
   * blending.
   */
  private BlendMode getBlendModeFromMatteType(int matteType) {
    if (matteType == 1) {
      return BlendMode.MATTE_DST_IN;
    } else if (matteType == 2) {
      return BlendMode.MATTE_DST_OUT;
    } else {
      return BlendMode.NORMAL;
    }
  }
}
