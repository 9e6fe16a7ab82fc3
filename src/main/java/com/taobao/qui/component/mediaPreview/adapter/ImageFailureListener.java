/*
 * Callback passed into the image request chain in ImageViewHolder.bind; onHappen ignores its
 * ticket and always returns false.
 */
package com.taobao.qui.component.mediaPreview.adapter;

class ImageFailureListener implements com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.a> {
    final ImageViewHolder holder;

    ImageFailureListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onHappen(com.taobao.phenix.g.a.a ticket) {
        return false;
    }
}
