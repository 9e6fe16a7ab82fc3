/*
 * Seek listener for the preview player that ignores every seek timestamp, shared through one
 * static instance.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.java.OnSeekListener;

final class VideoPreviewSeekListener implements OnSeekListener {
    /**
     * The listener has no state, so one shared instance is enough.
     */
    public static final VideoPreviewSeekListener INSTANCE = new VideoPreviewSeekListener();

    @Override
    public final void onSeek(long ts) {
    }
}
