/*
 * Wraps another view model's view in an effect group, registering blur effects selected by bit
 * flags the first time the group is refreshed while empty.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.support.radial.RadialBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;
import com.taobao.ugcvision.liteeffect.widget.EffectViewGroup;

public class EffectViewModel extends ContainerViewModel<EffectViewGroup, VisualBaseModel> {

    /**
     * Bit 0x01 selects Gaussian blur and bit 0x02 radial blur. For example, flags 3 register both
     * effects, and 0 registers neither.
     */
    private int effectFlags;

    public EffectViewModel(EffectViewGroup view, VisualBaseModel model, BaseViewModel parentModel, int flags) {
        super(view, model, parentModel);
        effectFlags = flags;
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        EffectViewGroup delegate = this.view;
        // Effects are registered only while the group has no children, which holds just before the
        // wrapped view is first added. Later refreshes only invalidate.
        if (delegate.getChildCount() <=0){
            if ((effectFlags & 0x01) != 0){
                delegate.registerEffect(Effect.EffectType.GaussianBlur2, GaussianBlurViewGroup.class);
            }
            if ((effectFlags & 0x02) != 0){
                delegate.registerEffect(Effect.EffectType.RadialBlur, RadialBlurViewGroup.class);
            }
            // Added after the effect registrations, sized from the wrapped model's current size.
            delegate.addView(parentModel.view, new GPUFrameLayout.LayoutParams(parentModel.size.getWidth(),parentModel.size.getHeight()));
        }
        else {
            view.invalidate();
        }
    }
}
