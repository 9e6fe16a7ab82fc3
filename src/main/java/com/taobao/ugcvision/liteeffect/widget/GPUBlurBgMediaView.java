/*
 * Shows one media at a fixed output size; when the media's aspect ratio differs from the output's,
 * it backs the media with a blurred copy and a translucent overlay. Subclasses supply the blurred
 * and sharp views, and this class decides which views are needed and rebuilds them whenever a
 * different media is set. Nothing is shown until the first setImageMedia call.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.ImageMediaSetter;

/**
 * 这个类的实例获取时，会对比输入的尺寸与原材料的尺寸比例
 * 1. 如果相同，就只创建一个清晰的视图来展示
 * 2. 如果不同，就创建三个视图，一个模糊背景来铺底，一个半透明阴影来覆盖，一个清晰的视图来展示
 */
public abstract class GPUBlurBgMediaView extends GPUFrameLayout implements ImageMediaSetter{

    protected int mWidth, mHeight;
    protected float blurLevel;

    protected ImageMedia2 imageMedia;
    protected int mediaWidth, mediaHeight;

    public GPUBlurBgMediaView(int outWidth, int outHeight, float blurLevel){
        super(true);
        mWidth = outWidth;
        mHeight = outHeight;
        this.blurLevel = blurLevel;
    }



    /**
     * Runs each time a different media is set, and replaces the views made for the earlier one.
     */
    private void create() {
        // Each of the three checks throws IllegalStateException before any view is removed.
        if (mWidth <= 0 || mHeight <= 0) {
            throw new IllegalStateException("GPUBlurBgMediaView's outsize is invalid");
        }
        if (imageMedia == null) {
            throw new IllegalStateException("GPUBlurBgMediaView's ImageMedia is null");
        }
        if (mediaWidth <= 0 || mediaHeight <= 0) {
            throw new IllegalStateException("GPUBlurBgMediaView's media size is invalid");
        }
        removeAllViews();
        float outAspect = mWidth / (float) mHeight;
        float mediaAspect = mediaWidth / (float) mediaHeight;

        // Tolerance is 0.01. An output of 1080x1920 (0.5625) with media of 720x1280 (0.5625) gets
        // only the sharp view. Media of 1920x1080 (about 1.78) also gets the blurred background
        // and the overlay, both added before the sharp view.
        if (Math.abs(outAspect - mediaAspect) > 0.01f) {
            //需要针对原材料特性做基于自我模糊的背景铺底
            addView(createBlurredView(), new LayoutParams(mWidth, mHeight));
            addView(createOverlayView(), new LayoutParams(mWidth, mHeight));
        }

        addView(createSharpView(), new LayoutParams(mWidth, mHeight));
    }


    protected abstract GPUView createBlurredView();

    protected abstract GPUView createSharpView();

    protected GPUView createOverlayView() {
        GPUView overlayView = new GPUView();
        overlayView.setBackgroundColor(0x7c000000);

        return overlayView;
    }

    @Override
    public void setImageMedia(ImageMedia2 media) {
        // Setting the same instance again does nothing; a different one must be non-null, since
        // its size is read before create() runs its checks.
        if (imageMedia != media) {
            imageMedia = media;

            mediaWidth = imageMedia.getSize().width;
            mediaHeight = imageMedia.getSize().height;
            create();
        }
    }

}
