package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

/**
 * View model that wraps another view model and registers it as its child.
 */
public abstract class ContainerViewModel<RV extends GPUView, M extends VisualBaseModel> extends BaseViewModel<RV, M> {

    protected BaseViewModel parentModel;

    public ContainerViewModel(RV view, M model, BaseViewModel parentModel) {
        super(view, model);
        this.parentModel = parentModel;
        // Registered as a child so update() refreshes the wrapped model before this container's
        // own refreshView runs.
        addChild(parentModel);
    }

}
