/*
 * Shows an image model's bitmap in a GPU image view, reapplying the model's scale type and
 * fetching the media on every refresh after the base transform step.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

public class ImageViewModel extends BaseViewModel<GPUImageMediaView, ImageModel> {

    private BitmapImageMedia imageMedia;

    public ImageViewModel(GPUImageMediaView view, ImageModel model, DataManager dataManager) {
        super(view, model, dataManager);
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        GPUImageMediaView view = this.view;
        // The scale type is set on every refresh, so a change to the model's mScaleType shows up
        // on the next update.
        view.setScaleType(LiteEffectUtils.convertScaleType(getModel().mScaleType));
        // A null result leaves the view's previous image in place but clears the field, so isValid
        // becomes false.
        imageMedia = (BitmapImageMedia) dataManager.getMedia(getModel());
        if (imageMedia != null) {
            view.setImageMedia(imageMedia);
        }
    }

    @Override
    public boolean isValid(){
        return super.isValid() && imageMedia != null;
    }
}
