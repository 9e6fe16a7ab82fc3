package com.taobao.android.mediapick;

import com.taobao.android.mediapick.media.Media;

/**
 * A picker listener that takes only taps on items: {@link #e} is called with the tapped item.
 */
public class l implements IMediaPickClient.EventListener {

    /** An item was tapped. */
    public void e(Media media, int position) {
    }

    @Override
    public void onMediaPicked(Media media, int position) {
    }

    @Override
    public void onMediaUnPicked(Media media, int position) {
    }

    @Override
    public void onMediaClicked(Media media, int position) {
        e(media, position);
    }
}
