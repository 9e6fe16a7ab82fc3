/*
 * A media view that forwards playback timestamps to its video media, but only while attached to a
 * root view.
 */
package com.taobao.gpuviewx.view.video;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.RootView;

public class VideoView extends GPUImageMediaView implements PlaybackControl {

    /**
     * Set in onAttachRoot and cleared in onDetachRoot; the callbacks below are ignored while it is
     * false.
     */
    private boolean mAttached;
    private VideoImageMedia videoMedia;

    @Override
    protected void onAttachRoot(RootView root) {
        super.onAttachRoot(root);
        mAttached = true;
    }

    @Override
    protected void onDetachRoot(RootView rootView) {
        super.onDetachRoot(rootView);
        mAttached = false;
    }

    @Override
    public void onControlled(long timestamp) {
        if (mAttached && videoMedia != null) {
            videoMedia.onControlled(timestamp);
        }
    }

    @Override
    public void onReset(long timestamp) {
        if (mAttached && videoMedia != null) {
            videoMedia.onReset(timestamp);
        }
    }

    @Override
    public void setImageMedia(ImageMedia2 image) {
        // Keeps a typed reference only when the media is a VideoImageMedia; every media still goes
        // to the superclass.
        if (image instanceof VideoImageMedia){
            videoMedia = (VideoImageMedia)image;
        }
        super.setImageMedia(image);
    }
}
