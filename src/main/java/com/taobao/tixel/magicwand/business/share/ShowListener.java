/*
 * When the dialog is shown, sends a page-click tracking event named "share" with no extra
 * parameters. The event carries the presenter's share scene, read at show time.
 */
package com.taobao.tixel.magicwand.business.share;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ShowListener implements DialogInterface.OnShowListener {
    final SharePresenter dialog;

    ShowListener(SharePresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        TrackUtils.sendPageClickSimple("share", SharePresenter.getShareScene(dialog), null);
    }
}
