package com.taobao.taopai.business.image.edit.crop.callback;

/**
 * Told by the crop image view when the aspect ratio its crop frame should have changes.
 */
public interface CropBoundsChangeListener {
    void onCropAspectRatioChanged(float cropRatio);
}
