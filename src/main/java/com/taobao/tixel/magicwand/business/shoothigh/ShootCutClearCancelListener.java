/*
 * Stateless dialog cancel listener, shared through one static instance, that logs a direct-back
 * continue analytics event whenever the dialog is cancelled.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.content.DialogInterface;

import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;

final class ShootCutClearCancelListener implements DialogInterface.OnCancelListener {
    public static final ShootCutClearCancelListener INSTANCE = new ShootCutClearCancelListener();

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AnalyticsTracker.INSTANCE.trackDirectBackContinue();
    }
}
