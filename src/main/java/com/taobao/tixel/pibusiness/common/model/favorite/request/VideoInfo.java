/*
 * Serializable record of one video, filled from JSON by fastjson, with the cover read from the
 * "cover9x16" key. Equality and hashing use only videoId. Two entries with the same id but
 * different titles or selection flags therefore count as equal in sets and list lookups.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class VideoInfo implements Serializable{
    public String videoId;
    public String videoDuration;
    public String videoUrl;
    @JSONField(name = "cover9x16")
    public String cover;
    public String videoOwner;
    public String contentTitle;
    public String contentDesc;
    public boolean isSelected = false;
    public boolean isLast = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoInfo videoInfo = (VideoInfo) o;
        return Objects.equals(videoId, videoInfo.videoId);
    }

    public String getCover() {
        // A value containing "http" anywhere is returned unchanged. A protocol-relative value
        // starting with "//" becomes "https:" followed by that value.
        if (cover.contains("http") || cover.contains("https")) {
            return cover;
        } else {
            StringBuilder coverBuilder = new StringBuilder(cover);
            coverBuilder.insert(0, "https:");
            return coverBuilder.toString();
        }
    }

    @Override
    public int hashCode() {

        return Objects.hash(videoId);
    }

    @Override
    public String toString() {
        // Prints only contentTitle, so two different videos with the same title print alike.
        return "VideoInfo{" +
                "contentTitle='" + contentTitle + '\'' +
                '}';
    }
}
