/*
 * Stateless click handler, exposed as one static instance, that logs a direct-back continue
 * analytics event on each click.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.view.View;

import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;

final class ShootCutClearClickListener implements View.OnClickListener {
    public static final ShootCutClearClickListener INSTANCE = new ShootCutClearClickListener();

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.INSTANCE.trackDirectBackContinue();
    }
}
