/*
 * Shows video frames in a blur-background view. After the base transform update, each frame
 * fetches the video media for the model from the data manager. Validity requires that fetch to
 * have returned media.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgVideoView;

public class BlurBgVideoViewModel extends BaseViewModel<GPUBlurBgVideoView, VideoModel> {

  private VideoImageMedia mVideoImageMedia;

  public BlurBgVideoViewModel(GPUBlurBgVideoView rootView, VideoModel model, DataManager DataManager) {
    super(rootView, model, DataManager);
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);

    GPUBlurBgVideoView view = mRootView;
    // Fetched on every update. When the result is null the view keeps its last media and isValid
    // reports false.
    mVideoImageMedia = (VideoImageMedia) mDataManager.getImageMedia(getModel());
    if (mVideoImageMedia != null) {
      view.setImageMedia(mVideoImageMedia);
    }
  }

  @Override
  public boolean isValid() {
    // Stays false before the first successful onUpdate.
    return super.isValid() && mVideoImageMedia != null;
  }
}
