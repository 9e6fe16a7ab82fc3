/*
 * Holds video settings read from a fastjson object in the constructor, plus flags that callers set
 * later. Each string field comes from the key with the same name, and a missing key leaves it
 * null; utParams is read from the capitalised "UTParams" key. title, cardStyle, autoPlay, loop,
 * hideControls and fullScreen are not read from JSON here, so they keep their defaults until
 * assigned. finished is a plain flag with a getter and a setter.
 */
package com.taobao.tao.flexbox.layoutmanager.video.model;

import com.alibaba.fastjson.JSONObject;

public class VideoParams {
    public int videoType;
    public String src;
    public String videoSource;
    public String title;
    public String cover;
    public String mode;
    public boolean autoPlay = false;
    public boolean loop = false;
    public boolean hideControls = false;
    public boolean fullScreen = false;
    public String bizCode;
    public String videoId;
    public String interactiveId;
    public String feedId;
    public String userId;
    public JSONObject utParams;
    public String bizId;
    public String aspectRatio;
    public String detailUrl;

    public String cardStyle;

    public boolean finished = false;

    public VideoParams(JSONObject json) {
        // Read only when the key exists, so an absent key leaves videoType at 0 instead of
        // unboxing a null Integer.
        if (json.containsKey("videoType")) {
            videoType = json.getInteger("videoType");
        }
        src = json.getString("src");
        videoSource = json.getString("videoSource");
        cover = json.getString("cover");
        mode = json.getString("mode");
        bizCode = json.getString("bizCode");
        videoId = json.getString("videoId");
        interactiveId = json.getString("interactiveId");
        feedId = json.getString("feedId");
        userId = json.getString("userId");
        utParams = json.getJSONObject("UTParams");
        bizId = json.getString("bizId");

        if (json.containsKey("aspectRatio")) {
            aspectRatio = json.getString("aspectRatio");
        }

        if (json.containsKey("detailUrl")) {
            detailUrl = json.getString("detailUrl");
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setHideControls(boolean hide) {
        this.hideControls = hide;
    }

    public String getSrc() {
        return src;
    }
}
