/*
 * Shows an image model's bitmap in a blurred-background image view, fetching the media from the
 * DataManager after each base refresh.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgImageView;

public class BlurBgImageViewModel extends BaseViewModel<GPUBlurBgImageView, ImageModel> {

    private BitmapImageMedia imageMedia;

    public BlurBgImageViewModel(GPUBlurBgImageView view, ImageModel model, DataManager dataManager) {
        super(view, model, dataManager);
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        GPUBlurBgImageView view = this.view;
        ImageModel model = getModel();
        // Fetched on every refresh, not only on transform changes. When getMedia returns null, the
        // view keeps whatever media it last had, but the field becomes null, so isValid reports
        // false.
        imageMedia = (BitmapImageMedia) dataManager.getMedia(model);
        if (imageMedia != null) {
            view.setImageMedia(imageMedia);
        }
    }

    @Override
    public boolean isValid(){
        // Valid only when the base checks pass and the latest fetch produced media.
        return super.isValid() && imageMedia != null;
    }
}
