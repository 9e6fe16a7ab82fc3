/*
 * Click handler that abandons the recording page: it logs a direct-back cancel event, removes the
 * page's tracking pair, then finishes the presenter.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import android.view.View;

import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;

final class CancelRecordClickListener implements View.OnClickListener {
    final ShootHighPresenter activity;

    CancelRecordClickListener(ShootHighPresenter activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.INSTANCE.trackDirectBackCancel();

        // The pair to remove is keyed by this presenter's hashCode.
        PageSpmTracker.getInstance().popPair(this.activity.hashCode());
        this.activity.finish();
    }
}
