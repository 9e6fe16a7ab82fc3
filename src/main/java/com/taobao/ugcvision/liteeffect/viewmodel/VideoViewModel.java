/*
 * Shows a video model's frames in a video view. Each refresh, after the base transform step,
 * fetches media from the DataManager and reapplies the scale type when media is present.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.gpuviewx.view.video.VideoView;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

public class VideoViewModel extends BaseViewModel<VideoView, VideoModel> {


    public VideoViewModel(VideoView view, VideoModel model, DataManager dataManager) {
        super(view, model, dataManager);
    }

    /**
     * Holds the result of the most recent fetch; it is null before the first refresh.
     */
    private VideoImageMedia videoMedia;

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        VideoView view = this.view;
        VideoModel model = getModel();

        // A null result leaves the view's previous media and scale type untouched but makes
        // isValid return false.
        videoMedia = (VideoImageMedia) dataManager.getMedia(model);
        if (videoMedia != null) {
            view.setImageMedia(videoMedia);
            // The scale type is applied only alongside a non-null media, unlike the image view
            // models, which set it every refresh.
            view.setScaleType(LiteEffectUtils.convertScaleType(getModel().mScaleType));
        }

    }

    @Override
    public boolean isValid(){
        return super.isValid() && videoMedia != null;
    }
}
