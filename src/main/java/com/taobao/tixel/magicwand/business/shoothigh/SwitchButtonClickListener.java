/*
 * Click handler that forwards a tap to the record view's callback as onLeftButtonClick. It fetches
 * the callback from the view on each click instead of capturing it at construction.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.graphics.drawable.Drawable;
import android.view.View;

final class SwitchButtonClickListener implements View.OnClickListener {
    final ShootHighRecordView view;
    final Drawable drawable;

    SwitchButtonClickListener(ShootHighRecordView view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onLeftButtonClick();
    }
}
