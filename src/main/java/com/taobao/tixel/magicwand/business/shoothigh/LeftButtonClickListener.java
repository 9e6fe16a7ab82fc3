/*
 * Click handler that forwards a tap to the record view's callback as onCenterButtonClick. The
 * callback is fetched from the view on each click, so a callback set after construction is still
 * reached.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.graphics.drawable.Drawable;
import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener {
    final ShootHighRecordView view;
    final Drawable drawable;

    LeftButtonClickListener(ShootHighRecordView view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onCenterButtonClick();
    }
}
