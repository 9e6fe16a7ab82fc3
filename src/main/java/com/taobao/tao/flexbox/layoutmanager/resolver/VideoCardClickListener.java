/*
 * A card click listener that holds the VideoResolver2 and the callback passed in when
 * VideoResolver2 builds a TaoliveCardv2 cover for type-2 videos.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;

final class VideoCardClickListener implements TaoliveCardv2.CardClickListener {

    final VideoResolver2 videoResolver;

    final VideoCallback cardCallback;

    VideoCardClickListener(VideoResolver2 videoResolver1, VideoCallback videoCallback) {
        videoResolver = videoResolver1;
        cardCallback = videoCallback;
    }

}
