/*
 * Shared dialog-cancel handler that only logs an analytics event for the remake popup closing; it
 * does not touch the dialog or the recording.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.content.DialogInterface;

@kotlin.Metadata
final class ShootCutCancelListener implements DialogInterface.OnCancelListener {
    public static final ShootCutCancelListener INSTANCE = new ShootCutCancelListener();

    ShootCutCancelListener() {
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        AnalyticsTracker.INSTANCE.trackLiveRemakePopupClose();
    }
}
