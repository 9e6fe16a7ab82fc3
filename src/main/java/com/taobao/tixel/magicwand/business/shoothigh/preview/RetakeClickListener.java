/*
 * Click handler on the preview page that forwards a tap to the preview view's callback as
 * onPublishClick, fetched at click time.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.view.View;

final class RetakeClickListener implements View.OnClickListener {
    final ShootHighPreviewView view;

    RetakeClickListener(ShootHighPreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onPublishClick();
    }
}
