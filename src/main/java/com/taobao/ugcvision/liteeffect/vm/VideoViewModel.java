/*
 * Shows video frames in a GPU video view. Each update fetches the video media for the model from
 * the data manager and, when media is present, applies it together with the model's scale type.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.gpuviewx.view.video.VideoView;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.Utils;

public class VideoViewModel extends BaseViewModel<VideoView, VideoModel> {
  private VideoImageMedia mVideoImageMedia;

  public VideoViewModel(VideoView rootView, VideoModel model, DataManager DataManager) {
    super(rootView, model, DataManager);
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);
    VideoView view = mRootView;
    // Fetched on every update. A null result makes isValid false.
    mVideoImageMedia = (VideoImageMedia) mDataManager.getImageMedia(getModel());
    if (mVideoImageMedia != null) {
      view.setImageMedia(mVideoImageMedia);
      // Unlike ImageViewModel, the scale type is applied only when media is present.
      view.setScaleType(Utils.getConvertedScaleType(((VideoModel) getModel()).mScaleType));
    }
  }

  @Override
  public boolean isValid() {
    // Stays false before the first onUpdate that returns media.
    return super.isValid() && mVideoImageMedia != null;
  }
}
