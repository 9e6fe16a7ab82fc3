/*
 * A click listener that opens the video resolver's default video dialog and then records a click
 * tracking event, in that order.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class VideoDialogClickListener implements View.OnClickListener {

    final VideoResolver resolver;

    VideoDialogClickListener(VideoResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onClick(View view) {
        resolver.showDefaultVideoDialog();
        resolver.trackClickEvent();
    }
}
