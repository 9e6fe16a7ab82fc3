/*
 * Mutable holder for a publish's reported state: progress, error message, whether the pre-publish
 * stage failed and at which step, the files that failed, and the merged video's URL, cover and
 * cover size. It is Serializable and can be turned into a fastjson JSONObject.
 */
package com.taobao.umipublish.ayscpublish;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public final class UmiPublishStatus implements Serializable {
    private int progress;
    private String errorMessage;
    private boolean prePublishFail;
    /**
     * Stored as given by the setter, so the caller and this object share the same array.
     */
    private JSONArray failFiles;

    private String mergedVideoUrl;
    private String mergedVideoCover;
    /**
     * Both cover dimensions stay 0 until they are set.
     */
    private int mergedVideoCoverWidth;
    private int mergedVideoCoverHeight;

    /**
     * Name of the pre-publish step, stored independently of prePublishFail.
     */
    private String prePublishStep;

    public String getErrorMessage() {
        return errorMessage;
    }

    public JSONArray getFailFiles() {
        return failFiles;
    }

    public String getMergedVideoCover() {
        return mergedVideoCover;
    }

    public int getMergedVideoCoverHeight() {
        return mergedVideoCoverHeight;
    }

    public int getMergedVideoCoverWidth() {
        return mergedVideoCoverWidth;
    }

    public String getMergedVideoUrl() {
        return mergedVideoUrl;
    }

    public String getPrePublishStep() {
        return prePublishStep;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isPrePublishFail() {
        return prePublishFail;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFailFiles(JSONArray failFiles) {
        this.failFiles = failFiles;
    }

    public void setMergedVideoCover(String mergedVideoCover) {
        this.mergedVideoCover = mergedVideoCover;
    }

    public void setMergedVideoCoverHeight(int mergedVideoCoverHeight) {
        this.mergedVideoCoverHeight = mergedVideoCoverHeight;
    }

    public void setMergedVideoCoverWidth(int mergedVideoCoverWidth) {
        this.mergedVideoCoverWidth = mergedVideoCoverWidth;
    }

    public void setMergedVideoUrl(String mergedVideoUrl) {
        this.mergedVideoUrl = mergedVideoUrl;
    }

    public void setPrePublishFail(boolean prePublishFail) {
        this.prePublishFail = prePublishFail;
    }

    public void setPrePublishStep(String stepName) {
        this.prePublishStep = stepName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public JSONObject toJSONObject() {
        // fastjson maps this bean through its getters, so each getter becomes a key; for example,
        // isPrePublishFail yields prePublishFail. A bean converts to a JSONObject, which is what
        // makes the cast hold.
        return (JSONObject) JSON.toJSON(UmiPublishStatus.this);
    }
}
