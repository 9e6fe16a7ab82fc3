/*
 * Serializable model for one video, filled from JSON by fastjson. It holds UI flags for selection
 * and last-played state, plus a playRecord of playback stats. Equality and hashing use only
 * videoId, so two entries with the same id match in sets, maps and list lookups whatever their
 * other fields hold.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class VideoInfo implements Serializable {
    // 选择
    public boolean isSelected = false;
    // 是否为上次播放的视频
    public boolean isLast = false;
    // 播放记录
    public VideoPlayRecord playRecord = new VideoPlayRecord();

    public String contentTitle; // 标题
    public String contentDesc;  // 描述

    public String videoId;  // 视频 Id
    @JSONField(name = "cover9x16")
    public String cover;        // 视频封面比例 9：16
    public String videoDuration; // 视频时长
    public String videoOwner;   // 视频作者
    public String videoUrl;     // 视频地址

    /**
     * Adds an "https:" prefix to any cover that lacks "http". A null cover stays null.
     */
    public String getCover() {
        if (cover != null && !cover.contains("http") && !cover.contains("https")) {
            StringBuilder sb = new StringBuilder(cover);
            sb.insert(0, "https:");
            return sb.toString();
        }
        return cover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // getClass is compared rather than instanceof, so an instance of a subclass never equals a
        // plain VideoInfo.
        if (o == null || getClass() != o.getClass()) return false;

        VideoInfo videoInfo = (VideoInfo) o;

        return Objects.equals(videoId, videoInfo.videoId);
    }

    @Override
    public int hashCode() {
        // Hashes only videoId, in line with equals. A null id hashes to a fixed value.
        return Objects.hash(videoId);
    }

    @Override
    public String toString() {
        // Only the title is printed.
        return "VideoInfo{" +
                "contentTitle='" + contentTitle + '\'' +
                '}';
    }
}
