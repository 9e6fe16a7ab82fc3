package com.taobao.umipublish.ayscpublish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one publish works on: the page's media data, the form to submit, the video and cover
 * files, and which local files already have their result (uploaded URL or merged file).
 */
public class UmiPublishData {
    /** The page's media data: "images" (each with a "path"), or a "video" with "path" and "coverPath". */
    public JSONObject tNodeData;
    /** The form sent on submit; its "inputInfo" holds upload placeholders. */
    public JSONObject formData;
    /** The video to upload: the source video, or the merged file once merging ended. */
    public String videoPath;
    public String coverPath;
    /** Local path to its result, kept across reruns of the publish. */
    public final Map<String, String> fileMap = new ConcurrentHashMap<>();

    public UmiPublishData(JSONObject tNodeData) {
        this.tNodeData = tNodeData;
        this.videoPath = getSourceVideoUrl();
        JSONObject video = tNodeData == null ? null : tNodeData.getJSONObject("video");
        this.coverPath = video != null ? video.getString("coverPath")
                : tNodeData == null ? null : tNodeData.getString("coverPath");
    }

    /** The video as the page gave it, before any merge. */
    public String getSourceVideoUrl() {
        if (tNodeData == null) {
            return null;
        }
        JSONObject video = tNodeData.getJSONObject("video");
        return video != null ? video.getString("path") : tNodeData.getString("videoPath");
    }

    public boolean isVideoType() {
        return !TextUtils.isEmpty(getSourceVideoUrl());
    }

    /** Records the result of a local file; an empty key or value is not kept. */
    public void updateFileMap(String localPath, String result) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(result)) {
            return;
        }
        fileMap.put(localPath, result);
    }
}
