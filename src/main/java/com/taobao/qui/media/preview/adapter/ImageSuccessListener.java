/*
 * Phenix success listener for ImageItemHolder: a non-null BitmapDrawable from the event replaces
 * photoView's image, including any thumbnail set in bind. It always returns false.
 */
package com.taobao.qui.media.preview.adapter;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.g.a.b;
import com.taobao.phenix.g.a.g;

class ImageSuccessListener implements b<g> {
    final ImageItemHolder holder;

    ImageSuccessListener(ImageItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onHappen(g successEvent) {
        BitmapDrawable drawable = successEvent.ajW();
        if (drawable != null) {
            holder.photoView.setImageDrawable(drawable);
        }
        return false;
    }
}
