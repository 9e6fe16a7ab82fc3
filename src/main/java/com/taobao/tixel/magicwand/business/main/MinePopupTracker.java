/*
 * Sends tracking events on the mine page for a popup: minepopup when it is shown, minepopupbutton
 * when its button is tapped and minepopupclose when it closes. Each call puts the publish flag
 * into the session as from_type only around the send, then removes it so it does not carry over to
 * later events.
 */
package com.taobao.tixel.magicwand.business.main;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.publish.PublishHelper;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.HashMap;
import java.util.Map;

public class MinePopupTracker {
    public static void trackPopupShow() {
        Map<String, String> extraParams = new HashMap<>();
        QPSession.putExtra("from_type", PublishHelper.sPublishFlag);
        TrackUtils.sendPageExposureSimple("mine", "minepopup", extraParams);
        QPSession.removeExtra("from_type");
    }

    public static void trackPopupClick() {
        Map<String, String> extraParams = new HashMap<>();
        QPSession.putExtra("from_type", PublishHelper.sPublishFlag);
        TrackUtils.sendPageExposureSimple("mine", "minepopupbutton", extraParams);
        QPSession.removeExtra("from_type");
    }

    public static void trackPopupClose(int type) {
        Map<String, String> extraParams = new HashMap<>();
        QPSession.putExtra("from_type", PublishHelper.sPublishFlag);
        // close_type carries the caller's close reason as a decimal string, so 2 becomes "2".
        extraParams.put("close_type", String.valueOf(type));
        TrackUtils.sendPageExposureSimple("mine", "minepopupclose", extraParams);
        QPSession.removeExtra("from_type");
    }
}
