/*
 * Serializable data holder for a draft record: creation time, draft id, source type, path, video
 * id and video path. Fastjson builds it through the no-argument constructor and fills it with the
 * setters. Callers read it back with the getters.
 */
package com.taobao.tixel.magicwand.business.edittwice;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;

import java.io.Serializable;

import kotlin.Metadata;

@Keep
@Metadata
public final class PublicDraftBean implements Serializable {
    /**
     * Stays 0 until a value is set, since it has no initializer.
     */
    private long createTime;
    private String draftId = "";
    /**
     * Boxed Integer that starts at 0, but the setter accepts null, so readers of getFromType must
     * handle null.
     */
    private Integer fromType = 0;
    private String path = "";
    private String videoId = "";
    private String videoPath = "";

    /**
     * Marks this constructor as the one fastjson uses to create instances before it applies the
     * setters.
     */
    @JSONCreator
    public PublicDraftBean() {
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final String getDraftId() {
        return this.draftId;
    }

    public final Integer getFromType() {
        return this.fromType;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public final void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public final void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
