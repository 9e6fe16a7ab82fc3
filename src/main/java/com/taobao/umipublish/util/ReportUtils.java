package com.taobao.umipublish.util;

import com.taobao.tixel.gear.core.GearManager;

import java.util.Map;

/**
 * Forwards to the GearManager callback. Every event is silently dropped while no callback is
 * installed.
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
}
