/*
 * Public helpers record one music event per call, and each uses a fixed event key: listen sends
 * "100", download "101", merge "102" and publish "103". Every event has one overload that takes a
 * from-type and one that defaults it to MUSIC_FROM_TYPE_VIDEO. All of them end in the
 * five-argument reportMusic, which builds a MusicReportParams from the item, stamps the event with
 * the current time and hands it to a new MaterialCenter.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

/**
 * 音乐事件上报
 */
public class MusicReportHelper {

    public static final int MUSIC_FROM_TYPE_VIDEO = 5;
    public static final int MUSIC_FROM_TYPE_IMAGE = 7;

    public static void reportDownload(String bizLine, String bizScene, int fromType, MusicItemBean item) {
        reportMusic(bizLine, bizScene, fromType, item, "101");
    }

    public static void reportDownload(String bizLine, String bizScene, MusicItemBean item) {
        reportMusic(bizLine, bizScene, MUSIC_FROM_TYPE_VIDEO, item, "101");
    }

    public static void reportListen(String bizLine, String bizScene, int fromType, MusicItemBean item) {
        reportMusic(bizLine, bizScene, fromType, item, "100");
    }

    public static void reportListen(String bizLine, String bizScene, MusicItemBean item) {
        reportMusic(bizLine, bizScene, MUSIC_FROM_TYPE_VIDEO, item, "100");
    }

    public static void reportMerge(String bizLine, String bizScene, int fromType, MusicItemBean item) {
        reportMusic(bizLine, bizScene, fromType, item, "102");
    }

    public static void reportMerge(String bizLine, String bizScene, MusicItemBean item) {
        reportMusic(bizLine, bizScene, MUSIC_FROM_TYPE_VIDEO, item, "102");
    }

    private static void reportMusic(MusicItemBean item, int fromType, String eventKey) {
        reportMusic(null, null, fromType, item, eventKey);
    }

    /**
     * item must not be null, because its vendorType is read first. A null bizLine or bizScene
     * leaves the params' own value untouched.
     */
    private static void reportMusic(String bizLine, String bizScene, int fromType, MusicItemBean item, String eventKey) {
        if (item.vendorType == 10) {
            // vendorType为10时不上报
            return;
        }
        MusicReportParams params = new MusicReportParams(item.id, item.audioId, item.vendorType);
        if (bizLine != null) {
            params.setBizLine(bizLine);
        }
        if (bizScene != null) {
            params.setBizScene(bizScene);
        }
        params.setFromType(fromType);
        // Seconds since the epoch as text, so 12345678 ms becomes "12345".
        String timeString = String.valueOf(System.currentTimeMillis() / 1000);
        params.putEvent(eventKey, timeString);
        // Each report holds exactly one event, so the events JSON sent has a single key.
        new MaterialCenter().reportMusic(params);
    }

    public static void reportPublish(String bizLine, String bizScene, int fromType, MusicItemBean item) {
        reportMusic(bizLine, bizScene, fromType, item, "103");
    }

    public static void reportPublish(String bizLine, String bizScene, MusicItemBean item) {
        reportMusic(bizLine, bizScene, MUSIC_FROM_TYPE_VIDEO, item, "103");
    }
}
