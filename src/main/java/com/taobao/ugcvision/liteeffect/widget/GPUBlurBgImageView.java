/*
 * Still-image version of the blurred-background view: the background fills the output with a
 * cropped, blurred copy of the image, and the foreground fits the whole image inside it.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;

public class GPUBlurBgImageView extends GPUBlurBgMediaView {


    public GPUBlurBgImageView(int outWidth, int outHeight, float blurLevel) {
        super(outWidth, outHeight, blurLevel);
    }

    @Override
    protected GPUView createBlurredView() {
        // Both builders are called from create() after imageMedia has been set, so it is non-null
        // here.
        GaussianBlurViewGroup blurBg = new GaussianBlurViewGroup(true);
        GPUImageMediaView blurredView = new GPUImageMediaView();
        blurredView.setScaleType(GPUImageMediaView.ScaleType.CENTER_CROP);
        blurredView.setImageMedia(imageMedia);
        blurBg.addView(blurredView, new GPUFrameLayout.LayoutParams(mWidth, mHeight));
        blurBg.setGaussianBlurLevel(blurLevel);

        return blurBg;
    }

    @Override
    protected GPUView createSharpView() {
        GPUImageMediaView sharpView = new GPUImageMediaView();
        // CENTER_INSIDE keeps the whole image visible inside the output.
        sharpView.setScaleType(GPUImageMediaView.ScaleType.CENTER_INSIDE);
        sharpView.setImageMedia(imageMedia);

        return sharpView;
    }
}
