/*
 * Composites a content view model through a mask view model inside a matte group. Both are
 * registered as children, so they refresh before this node. On the first refresh, while the group
 * is empty, the mask view is added first and the content view second, with a blend mode chosen
 * from the mask model's matteType. Later refreshes only invalidate the group.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import android.util.Size;

import com.taobao.gpuviewx.support.BlendMode;
import com.taobao.gpuviewx.support.matte.GPUMatteViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;

public class MatteViewModel extends BaseViewModel<GPUMatteViewGroup, VisualBaseModel> {

    /**
     * Both must be non-null, because refreshView reads their view, size and model when building
     * the group.
     */
    private BaseViewModel maskViewModel, contentViewModel;

    public MatteViewModel(GPUMatteViewGroup view, GPUView renderView, Size size, VisualBaseModel model,
                          MaterialProvider loader,
                          DataManager dataManager,
                          BaseViewModel maskViewModel, BaseViewModel contentViewModel) {
        super(view, renderView, size, model, loader, dataManager);
        this.maskViewModel = maskViewModel;
        this.contentViewModel = contentViewModel;
        // Registration order sets update order, so the mask refreshes before the content each
        // frame.
        addChild(maskViewModel);
        addChild(contentViewModel);
    }


    // Maps the mask's matte type to the blend mode used for the content view.
    private BlendMode blendModeOf(int mask) {
        // matteType 1 keeps content where the mask is drawn, 2 keeps it where the mask is absent,
        // and any other value, such as 0 or 3, blends normally.
        if (mask == 1) {
            return BlendMode.MATTE_DST_IN;
        } else if (mask == 2) {
            return BlendMode.MATTE_DST_OUT;
        } else {
            return BlendMode.NORMAL;
        }
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);

        GPUMatteViewGroup delegate = this.view;

        // Views are added only while the group has no children, so the blend mode is fixed on the
        // first refresh.
        if (delegate.getChildCount() <=0){
            delegate.addView(maskViewModel.view, new GPUFrameLayout.LayoutParams(maskViewModel.size.getWidth(), maskViewModel.size.getHeight()));
            // The content view is added after the mask and carries the blend mode, so it is
            // blended against the mask already in the group.
            delegate.addView(contentViewModel.view, new GPUFrameLayout.LayoutParams(contentViewModel.size.getWidth(), contentViewModel.size.getHeight()), blendModeOf(maskViewModel.model.matteType));
        }
        else {
            view.invalidate();
        }

    }
}
