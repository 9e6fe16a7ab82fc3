/*
 * Shows a still image in a GPU image view. Each update applies the model's scale type and then
 * fetches the image media from the data manager. Validity requires that media to have been found.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.Utils;

public class ImageViewModel extends BaseViewModel<GPUImageMediaView, ImageModel> {

  private BitmapImageMedia mBitmapImageMedia;

  public ImageViewModel(GPUImageMediaView rootView, ImageModel model, DataManager DataManager) {
    super(rootView, model, DataManager);
  }

  @Override
  public void onUpdate(long time) {
    super.onUpdate(time);
    GPUImageMediaView view = mRootView;
    // The scale type is applied on every update, even when no media is available yet.
    view.setScaleType(Utils.getConvertedScaleType(((ImageModel) getModel()).mScaleType));
    // A null result leaves the view's earlier media untouched but makes isValid false.
    mBitmapImageMedia = (BitmapImageMedia) mDataManager.getImageMedia(getModel());
    if (mBitmapImageMedia != null) {
      view.setImageMedia(mBitmapImageMedia);
    }
  }

  @Override
  public boolean isValid() {
    // Stays false until an onUpdate has run and obtained media.
    return super.isValid() && mBitmapImageMedia != null;
  }
}
