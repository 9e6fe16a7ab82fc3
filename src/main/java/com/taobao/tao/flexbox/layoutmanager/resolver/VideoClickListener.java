/*
 * Forwards each container click to VideoResolver2.handleClick, which updates play state and, for
 * plain videos, opens the video page.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {

    final VideoResolver2 videoResolver;

    VideoClickListener(VideoResolver2 videoResolver1) {
        videoResolver = videoResolver1;
    }

    @Override
    public void onClick(View view) {
        videoResolver.handleClick(view);
    }
}
