/*
 * Sends analytics hits through the UT default tracker: clicks as control hits, exposures as custom
 * hits, and generic events through d. Every method first checks $ipChange; when it is set, the
 * method passes its arguments to ipc$dispatch with a method key and returns without running its
 * own body.
 */
package com.taobao.taopai.business.media;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.statistic.d;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class AliMediaTrackUtils {

    public static transient volatile IpChange $ipChange;

    /**
     * 点击打点
     */
    public static void clickTrack(String pageName, String controlName, HashMap<String, String> properties) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("18c6b935", new Object[]{pageName, controlName, properties});
            return;
        }
        // The control name gets the click prefix, so controlName "Shoot" is sent as "Page_Shoot"
        // under the given page.
        final UTHitBuilders.UTControlHitBuilder builder
                = new UTHitBuilders.UTControlHitBuilder(pageName,
                AliMediaTPConstants.TRACK_CLICK_PREFIX + controlName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 统一打点，页面名为空时走默认事件上报
     */
    public static void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7b610b5c", new Object[]{pageName, new Integer(eventId), arg1, arg2, arg3, args});
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either one picks d.a, which takes no
        // page name; the varargs array is passed on as is.
        if (TextUtils.isEmpty(pageName)) {
            d.a(eventId, arg1, arg2, arg3, args);
        } else {
            d.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
        }
    }

    /**
     * 曝光打点
     */
    public static void exposureTrack(String pageName, String pageId, HashMap<String, String> properties) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2918f8b4", new Object[]{pageName, pageId, properties});
            return;
        }
        // The hit name is the exposure prefix plus pageId, so pageId "3" gives
        // "Page_facedance_Show3"; the remaining arguments are fixed.
        final UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName,
                2201, AliMediaTPConstants.TRACK_EXPOSURE_PREFIX + pageId, "", "0",
                properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}
