/*
 * Holds the VideoCallback given to CardPool.obtainCard, which sets a new instance on each live
 * card it hands out.
 */
package com.taobao.android.layoutmanager.card;

import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

final class LiveCardClickListener implements TaoliveCardv2.CardClickListener {
    final VideoCallback videoCallback;

    LiveCardClickListener(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }
}
