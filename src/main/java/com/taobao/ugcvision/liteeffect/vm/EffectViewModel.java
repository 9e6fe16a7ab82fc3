/*
 * Wraps one child view model in an effect view group. The flag chooses which blur effects are
 * registered. The child's root view is attached the first time an update finds the group empty.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.support.radial.RadialBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;
import com.taobao.ugcvision.liteeffect.widget.EffectViewGroup;

public class EffectViewModel extends BaseParentViewModel<EffectViewGroup, VisualBaseModel> {
  /**
   * Bit mask: bit 1 registers Gaussian blur and bit 2 registers radial blur. For example, 3
   * registers both, and 0 registers neither.
   */
  private int mEffectFlag;

  public EffectViewModel(EffectViewGroup rootView, VisualBaseModel model, BaseViewModel childViewModel, int flag) {
    super(rootView, model, childViewModel);
    mEffectFlag = flag;
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);
    EffectViewGroup viewGroup = mRootView;

    // The tree is built lazily, once. The first update registers the effects and attaches the
    // child. Later updates only invalidate the group so it redraws.
    if (viewGroup.getChildCount() <= 0) {
      // 需要加载的内容没有加载，建立UI树
      if ((mEffectFlag & 1) != 0) {
        viewGroup.registerEffect(Effect.EffectType.GaussianBlur2, GaussianBlurViewGroup.class);
      }
      if ((mEffectFlag & 2) != 0) {
        viewGroup.registerEffect(Effect.EffectType.RadialBlur, RadialBlurViewGroup.class);
      }

      // Uses the child's mSize, which its own update has just refreshed because children update
      // before parents.
      viewGroup.addView(mChildViewModel.mRootView, new GPUFrameLayout.LayoutParameter(mChildViewModel.mSize.getWidth(),
                                                                                      mChildViewModel.mSize.getHeight()));

    } else {
      viewGroup.invalidate();
    }
  }
}
