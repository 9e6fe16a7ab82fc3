/*
 * Callback passed into the image request in ImageViewHolder.bind. It puts the BitmapDrawable taken
 * from its ticket into the holder's PinchImageView, which replaces any thumbnail shown earlier.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.graphics.drawable.BitmapDrawable;

class ImageSuccessListener implements com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> {
    final ImageViewHolder holder;

    ImageSuccessListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onHappen(com.taobao.phenix.g.a.g ticket) {
        BitmapDrawable drawable = ticket.ajW();
        // A null drawable leaves whatever the view already shows.
        if (null != drawable) {
            this.holder.photoView.setImageDrawable(drawable);
        }
        return false;
    }
}
