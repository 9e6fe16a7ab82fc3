/*
 * Shows a video model's frames in a blurred-background video view, fetching the media from the
 * DataManager after each base refresh.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgVideoView;

public class BlurBgVideoViewModel extends BaseViewModel<GPUBlurBgVideoView, VideoModel> {


    public BlurBgVideoViewModel(GPUBlurBgVideoView view, VideoModel model, DataManager dataManager) {
        super(view, model, dataManager);
    }

    /**
     * Holds the result of the most recent fetch; it is null until the first refresh.
     */
    private VideoImageMedia videoMedia;

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        GPUBlurBgVideoView view = this.view;
        VideoModel model = getModel();
        // Looked up on every refresh. A null result leaves the view's previous media in place but
        // makes isValid return false.
        videoMedia = (VideoImageMedia) dataManager.getMedia(model);
        if (videoMedia != null) {
            view.setImageMedia(videoMedia);
        }
    }

    @Override
    public boolean isValid(){
        return super.isValid() && videoMedia != null;
    }
}
