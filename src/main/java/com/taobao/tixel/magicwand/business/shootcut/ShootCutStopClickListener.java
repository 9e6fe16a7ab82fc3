/*
 * Shared click handler that only logs the remake popup's cancel event to analytics; it neither
 * dismisses a dialog nor changes recording.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

@kotlin.Metadata
final class ShootCutStopClickListener implements View.OnClickListener {
    public static final ShootCutStopClickListener INSTANCE = new ShootCutStopClickListener();

    ShootCutStopClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AnalyticsTracker.INSTANCE.trackLiveRemakePopupCancel();
    }
}
