package com.taobao.taopai.business.session;

/**
 * The part of a mission a page works on; it tells the session what the page will use it for,
 * and names the part in the mission's tracking records.
 */
public enum SubMission {
    RECORE("record"),
    CLIPLOCAL("clip_local"),
    IMPORT("import"),
    VIDEOEDIT("video_edit"),
    VIDEOMERGE("video_merge"),
    PUBLISH("publish"),
    IMAGEEDIT("image_edit"),
    IMAGEMERGE("image_merge");

    private final String type;

    SubMission(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
