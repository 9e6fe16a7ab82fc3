/*
 * Fills a plain GPU view with the shape model's fill color on every refresh after the base
 * transform step.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.ShapeModel;

public class ShapeViewModel extends BaseViewModel<GPUView, ShapeModel> {
    public ShapeViewModel(GPUView view, ShapeModel model) {
        super(view, model);
    }
    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        GPUView view = this.view;
        ShapeModel model = getModel();
        // Set on every refresh, not only on transform changes, so color edits to the model show up
        // on the next update.
        view.setBackgroundColor(model.fillColor);
    }
}
