/*
 * Holds the VideoCallback given to CardPool.obtainWeiTaoCard, which sets a new instance on each
 * WeiTao card it hands out.
 */
package com.taobao.android.layoutmanager.card;

import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

final class WeiTaoCardClickListener implements TaoliveCardv2.CardClickListener {
    final VideoCallback videoCallback;

    WeiTaoCardClickListener(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }
}
