/*
 * Click handler for the no-permission view: it looks up the view's settings listener at click time
 * and passes the click on; with no listener the click is ignored.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.view.View;

final class NoPermissionClickListener implements View.OnClickListener {

    final NoPermissionView noPermissionView;

    NoPermissionClickListener(NoPermissionView noPermissionView) {
        this.noPermissionView = noPermissionView;
    }

    @Override
    public final void onClick(View it) {
        NoPermissionView.SettingsClickListener listener = NoPermissionView.getListener(noPermissionView);
        if (listener != null) {
            listener.onSettingsClick();
        }
    }
}
