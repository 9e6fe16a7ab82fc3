/*
 * Video version of the blurred-background view. It keeps the blurred and sharp VideoViews it
 * creates so that playback calls reach both, which keeps the two copies at the same timestamp.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.video.PlaybackControl;
import com.taobao.gpuviewx.view.video.VideoView;

public class GPUBlurBgVideoView extends GPUBlurBgMediaView implements PlaybackControl {

    private VideoView blurredVideoView;
    private VideoView sharpVideoView;

    public GPUBlurBgVideoView(int outWidth, int outHeight, float blurLevel) {
        super(outWidth, outHeight, blurLevel);
    }

    @Override
    protected GPUView createBlurredView() {
        GaussianBlurViewGroup blurBg = new GaussianBlurViewGroup(true);
        VideoView blurredView = new VideoView();
        blurredView.setScaleType(GPUImageMediaView.ScaleType.CENTER_CROP);
        blurredView.setImageMedia(imageMedia);

        blurBg.addView(blurredView, new GPUFrameLayout.LayoutParams(mWidth, mHeight));
        blurBg.setGaussianBlurLevel(blurLevel);

        // Kept so that playback control can reach the view nested inside the blur group.
        blurredVideoView = blurredView;

        return blurBg;
    }

    @Override
    protected GPUView createSharpView() {
        VideoView sharpView = new VideoView();
        sharpView.setScaleType(GPUImageMediaView.ScaleType.CENTER_INSIDE);
        sharpView.setImageMedia(imageMedia);

        // Replaced on each rebuild, because create() always makes a new sharp view.
        sharpVideoView = sharpView;

        return sharpView;
    }

    @Override
    public void setImageMedia(ImageMedia2 media) {
        // A new media of the output's aspect gets no blurred view, so the old one is dropped.
        if (imageMedia != media) {
            blurredVideoView = null;
        }
        super.setImageMedia(media);
    }

    @Override
    public void onControlled(long timestampMs) {
        // Either view may be missing: both are null before any media is set, and there is no
        // blurred view when the aspect ratios match.
        if (blurredVideoView != null) blurredVideoView.onControlled(timestampMs);
        if (sharpVideoView != null) sharpVideoView.onControlled(timestampMs);
    }

    @Override
    public void onReset(long timestampMs) {
        // Resets both copies to the same timestamp so that they stay in step.
        if (blurredVideoView != null) blurredVideoView.onReset(timestampMs);
        if (sharpVideoView != null) sharpVideoView.onReset(timestampMs);
    }

}
