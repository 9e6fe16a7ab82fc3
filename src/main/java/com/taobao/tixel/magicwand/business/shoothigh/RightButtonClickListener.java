/*
 * Click handler that forwards a tap to the record view's callback as onSwitchButtonClick, reading
 * the callback from the view at click time.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {
    final ShootHighRecordView view;

    RightButtonClickListener(ShootHighRecordView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onSwitchButtonClick();
    }
}
