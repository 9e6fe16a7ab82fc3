package com.taobao.umipublish.util;

import com.taobao.tixel.gear.core.GearManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * The report* members forward to the GearManager callback; every such event is silently dropped
 * while no callback is installed. The *Track and updatePage* members go to the UT tracker.
 */
public class ReportUtils {

    public static void reportEvent(String pageId, String page, String eventName, String eventId, String args, Map<String, String> map) {
        if (GearManager.INSTANCE.getCallback() != null) {
            GearManager.INSTANCE.getCallback().reportEvent(pageId, page, eventName, eventId, args, map);
        }
    }

    public static void reportCounter(String pageId, String page, String monitorPoint, Map<String, String> map) {
        if (GearManager.INSTANCE.getCallback() != null) {
            GearManager.INSTANCE.getCallback().reportCounter(pageId, page, monitorPoint, map);
        }
    }

    public static void reportStat(String pageId, String page, String eventName, Map<String, String> map) {
        if (GearManager.INSTANCE.getCallback() != null) {
            GearManager.INSTANCE.getCallback().reportStat(pageId, page, eventName, map);
        }
    }

    /** A click on a control of a page, as a UT control event. */
    public static void clickTrack(String page, String control, Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTControlHitBuilder(page, control).setProperties(map).build());
    }

    /** A part of a page that was shown, as a UT exposure event (2201). */
    public static void exposureTrack(String page, String name, Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(name).setEventPage(page)
                .setProperty(UTHitBuilders.FIELD_EVENT_ID, "2201").setProperties(map).build());
    }

    /** Any other event of a page, as a UT custom event. */
    public static void customEventTrack(String page, String name, Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTCustomHitBuilder(name).setEventPage(page).setProperties(map).build());
    }

    public static void updatePageName(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    public static void updatePageProperties(Object page, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
    }
}
