/*
 * A click listener that starts the video through the resolver, then records a click tracking event
 * for the same tap.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class VideoStartClickListener implements View.OnClickListener {

    final VideoResolver resolver;

    VideoStartClickListener(VideoResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onClick(View view) {
        resolver.startVideo();
        resolver.trackClickEvent();
    }
}
