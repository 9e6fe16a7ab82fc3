/*
 * Shows a still image in a blur-background view. After the base transform update, each frame
 * fetches the image media for the model from the data manager. Validity depends on that fetch
 * having succeeded.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgImageView;

public class BlurBgImageViewModel extends BaseViewModel<GPUBlurBgImageView, ImageModel> {

  private BitmapImageMedia mBitmapImageMedia;

  public BlurBgImageViewModel(GPUBlurBgImageView rootView, ImageModel model, DataManager DataManager) {
    super(rootView, model, DataManager);
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);
    GPUBlurBgImageView view = mRootView;
    // Looked up again on every update. A null result leaves the view's previous media in place but
    // makes isValid false.
    mBitmapImageMedia = (BitmapImageMedia) mDataManager.getImageMedia(getModel());
    if (mBitmapImageMedia != null) {
      view.setImageMedia(mBitmapImageMedia);
    }
  }

  @Override
  public boolean isValid() {
    // Stays false until an onUpdate has run and returned non-null media.
    return super.isValid() && mBitmapImageMedia != null;
  }
}
