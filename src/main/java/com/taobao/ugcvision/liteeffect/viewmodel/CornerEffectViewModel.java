/*
 * Wraps another view model's view in a rounded-corner group. The wrapped view is attached once, on
 * the first refresh, and later refreshes only invalidate the group.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.view.CornerEffectViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

public class CornerEffectViewModel extends ContainerViewModel<CornerEffectViewGroup, VisualBaseModel> {

    private int cornerRadius;

    public CornerEffectViewModel(CornerEffectViewGroup view, VisualBaseModel model, int cornerRadius, BaseViewModel parentModel) {
        super(view, model, parentModel);
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        CornerEffectViewGroup delegate = this.view;

        // An empty group means this is the first refresh, so the radius is set and the wrapped
        // view is attached. Afterwards the group is only invalidated, and the radius field is not
        // read again.
        if (delegate.getChildCount() <=0){
            delegate.setCornerRadius(cornerRadius);
            // The wrapped model's size is current here because update refreshes children before
            // this node.
            delegate.addView(parentModel.view, new GPUFrameLayout.LayoutParams(parentModel.size.getWidth(),parentModel.size.getHeight()));
        }
        else {
            view.invalidate();
        }
    }
}
