/*
 * Forwards a page click to the adapter's PageActionListener as an image click. It reads the
 * listener through the adapter's static accessor each time.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

import android.view.View;

final class PlayAdapterClickListener implements View.OnClickListener {
    PlayAdapterClickListener(final ImagePlayPageAdapter adapter) {
        this.adapter = adapter;
    }

    final ImagePlayPageAdapter adapter;

    @Override
    public final void onClick(View v) {
        ImagePlayPageAdapter.PageActionListener listenerPlayLise =
                ImagePlayPageAdapter.getListener(adapter);
        // No listener may be set; in that case the click is ignored.
        if (listenerPlayLise != null) {
            listenerPlayLise.onImageClick();
        }
    }
}
