/*
 * Click listener that opens the system notification settings via NotificationUtils and sends a
 * "mine"/"mineopenpermission" tracking event.
 */
package com.taobao.tixel.magicwand.business.main.me.works;

import com.taobao.tixel.magicwand.common.utils.NotificationUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class OpenPermissionClickListener implements android.view.View.OnClickListener {
    /**
     * The listener has no fields, so this single shared instance can serve every view.
     */
    public static final OpenPermissionClickListener INSTANCE = new OpenPermissionClickListener();

    @Override
    public final void onClick(android.view.View view) {
        NotificationUtils.openNotificationSettings();
        TrackUtils.sendPageExposureSimple("mine","mineopenpermission",null);
    }
}
