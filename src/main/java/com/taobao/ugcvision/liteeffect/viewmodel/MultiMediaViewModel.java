/*
 * Shows a media model in a multi-media view, passing it the DataManager's media and the model's
 * scale type on every refresh after the base transform step.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.widget.GPUMultiMediaView;

public class MultiMediaViewModel extends BaseViewModel<GPUMultiMediaView, MediaModel> {

    private ImageMedia2 mediaObject;

    public MultiMediaViewModel(GPUMultiMediaView view, MediaModel model, DataManager dataManager) {
        super(view, model, dataManager);
    }

    @Override
    protected void refreshView(long updateTime) {
        super.refreshView(updateTime);
        // The result goes to the view unchecked, including a null one. isValid then reports false
        // until media is available.
        mediaObject = dataManager.getMedia(getModel());
        view.setImageMedia(mediaObject);
        // Applied after the media, on every refresh, from the model's mScaleType.
        view.setScaleType(LiteEffectUtils.convertScaleType(getModel().mScaleType));
    }

    @Override
    public boolean isValid(){
        return super.isValid() && mediaObject != null;
    }
}
