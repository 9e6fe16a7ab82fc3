/*
 * Forwards a long press on the image to the owning component's long-click handling.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.view.View;

class LongClickForwarder implements View.OnLongClickListener {

    final TNodePhotoView photoView;
    LongClickForwarder(TNodePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onLongClick(View view) {
        photoView.component.fireLongClick();
        // Always returns false, so the press counts as not consumed whatever the component
        // listener did.
        return false;
    }
}
