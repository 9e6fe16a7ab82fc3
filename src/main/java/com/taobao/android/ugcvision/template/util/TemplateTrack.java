package com.taobao.android.ugcvision.template.util;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * User tracking of the UGC template screens: each screen's page name and properties, and the clicks
 * made on it, sent through the UT tracker.
 */
public final class TemplateTrack {

    /** Sent with every page and click of the template screens (the publish flow's biz params). */
    private static final Map<String, String> commonParams = new HashMap<>();

    private TemplateTrack() {
    }

    public static synchronized void setCommonParams(Map<String, String> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public static synchronized void clearCommonParams() {
        commonParams.clear();
    }

    private static synchronized Map<String, String> withCommon(Map<String, String> properties) {
        Map<String, String> all = new HashMap<>(commonParams);
        all.putAll(properties);
        return all;
    }

    private static void updatePage(Activity activity, String pageName, Map<String, String> properties) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(activity, pageName);
        tracker.updatePageProperties(activity, withCommon(properties));
    }

    private static void click(String pageName, String control, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTControlHitBuilder(pageName, control).setProperties(withCommon(properties)).build());
    }

    /** The preview of one picked photo. */
    public static final class PhotoPreviewTrack {
        private static final String PAGE = "Page_UmiPhotoPreview";

        public static void updatePreviewPage(Activity activity, String tid) {
            Map<String, String> properties = new HashMap<>();
            properties.put("tid", tid);
            updatePage(activity, PAGE, properties);
        }

        public static void trackCancel(String index, String tid) {
            click(PAGE, "Cancel", clip(index, tid));
        }

        public static void trackConfirm(String index, String tid) {
            click(PAGE, "Confirm", clip(index, tid));
        }

        private static Map<String, String> clip(String index, String tid) {
            Map<String, String> properties = new HashMap<>();
            properties.put("index", index);
            properties.put("tid", tid);
            return properties;
        }
    }
}
