/*
 * Registered by TNodePhotoView as the image's double-click listener, it turns that click into the
 * component's double-click message.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    final TNodePhotoView photoView;
    ClickForwarder(TNodePhotoView photoView) {
        this.photoView = photoView;
    }
    @Override
    public void onClick(View view) {
        photoView.component.fireDoubleClick();
    }
}
