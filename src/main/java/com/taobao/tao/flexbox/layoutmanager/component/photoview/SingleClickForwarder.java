package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.view.View;

/**
 * Hands a single tap on the photo to the component as its click.
 */
class SingleClickForwarder implements View.OnClickListener {
    final TNodePhotoView photoView;

    SingleClickForwarder(TNodePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onClick(View view) {
        photoView.component.onClick();
    }
}
