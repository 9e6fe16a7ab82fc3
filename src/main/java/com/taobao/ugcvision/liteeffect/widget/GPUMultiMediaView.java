/*
 * Shows either a video or a still image in one slot, choosing by the runtime type of the media
 * passed in. Both views are built once at construction and start hidden. setImageMedia hands the
 * media to the matching view, shows it, hides the other and records which kind is shown. Playback
 * calls are forwarded only while video is shown.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.ImageMediaSetter;
import com.taobao.gpuviewx.view.video.PlaybackControl;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.gpuviewx.view.video.VideoView;

/**
 * 针对参数中的ImageMedia类型来判断是需要展现video还是image
 */
public class GPUMultiMediaView extends GPUFrameLayout implements ImageMediaSetter, PlaybackControl {

    private GPUView videoView, imageView;
    private boolean isVideo;



    public GPUMultiMediaView(int outSizeWidth, int outSizeHeight, float blurLevel){
        super();
        // A positive blur level picks the blurred-background variants at the output size; zero or
        // less uses plain views, and the output size goes unused.
        initViews(outSizeWidth, outSizeHeight, blurLevel);
    }

    // visibility: 0 shows the view, 1 hides it
    private void initViews(int outSizeWidth, int outSizeHeight, float blurLevel){
        //Video
        videoView = blurLevel > 0 ? new GPUBlurBgVideoView(outSizeWidth, outSizeHeight, blurLevel) : new VideoView();
        videoView.setVisibility(1);

        addView(videoView, new LayoutParams(-1, -1));

        //Image
        imageView = blurLevel > 0 ? new GPUBlurBgImageView(outSizeWidth, outSizeHeight, blurLevel) : new GPUImageMediaView();
        imageView.setVisibility(1);
        addView(imageView, new LayoutParams(-1, -1));

    }

    /**
     * Ignored until a video media has been set, because isVideo starts out false.
     */
    @Override public void onControlled(long timestampMs) {
        if(isVideo && videoView instanceof PlaybackControl){
            ((PlaybackControl)videoView).onControlled(timestampMs);
        }
    }

    @Override public void onReset(long timestampMs) {
        if(isVideo && videoView instanceof PlaybackControl){
            ((PlaybackControl)videoView).onReset(timestampMs);
        }
    }


    @Override public void setImageMedia(ImageMedia2 imageMedia) {
        // Media that is neither VideoImageMedia nor BitmapImageMedia is ignored, and the current
        // visibility stays as it was.
        if(imageMedia instanceof VideoImageMedia
               && videoView instanceof ImageMediaSetter){
            ((ImageMediaSetter)videoView).setImageMedia(imageMedia);
            videoView.setVisibility(0);
            imageView.setVisibility(1);
            isVideo = true;
        }else if(imageMedia instanceof BitmapImageMedia
                && imageView instanceof ImageMediaSetter){
            ((ImageMediaSetter)imageView).setImageMedia(imageMedia);
            imageView.setVisibility(0);
            videoView.setVisibility(1);
            isVideo = false;
        }
    }

    public final void setScaleType(GPUImageMediaView.ScaleType scaleType){
        // Updates the video view while video is shown, otherwise the image view. The
        // blurred-background variants are of neither checked type, so with a positive blur level
        // this changes nothing.
        if (isVideo && videoView instanceof VideoView) {
            ((VideoView) videoView).setScaleType(scaleType);
        } else if (imageView instanceof GPUImageMediaView) {
            ((GPUImageMediaView)imageView).setScaleType(scaleType);
        }
    }
}
