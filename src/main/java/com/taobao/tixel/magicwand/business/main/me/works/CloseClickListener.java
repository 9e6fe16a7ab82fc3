/*
 * On click, increments the stored tips close count and time, hides the tips in MainMeWorksView,
 * and sends a "mine"/"mineclose" tracking event.
 */
package com.taobao.tixel.magicwand.business.main.me.works;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class CloseClickListener implements android.view.View.OnClickListener {
    final MainMeWorksView worksView;

    CloseClickListener(MainMeWorksView main) {
        this.worksView = main;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Recording the close first lets shouldShowNotificationTips apply its back-off on the next
        // check.
        NotificationTipsHelper.recordNotificationTipsClosed();
        worksView.hideNotificationTips();
        TrackUtils.sendPageExposureSimple("mine","mineclose",null);
    }
}
