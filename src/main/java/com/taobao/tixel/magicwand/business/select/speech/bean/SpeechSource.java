/*
 * Describes one audio source as it moves through upload and recognition, with fluent setters for
 * media id, upload path and duration. Its equals and hashCode decide how the managers below key
 * and look up their tasks.
 */
package com.taobao.tixel.magicwand.business.select.speech.bean;

import android.text.TextUtils;

import java.util.Objects;

public class SpeechSource {
    public String mediaId;
    /**
     * 上传的文件路径
     */
    public String filePath;
    public String audioPath;
    public String outputPath;
    public String sourceName;

    public long mDuration;

    /**
     * Strips the directory and the last extension, so "/a/b/clip.mp4" gives "clip". A name with no
     * dot, or whose last dot lies in the directory part such as "/a.b/clip", keeps its whole tail.
     * A null or empty path yields the current time in milliseconds as text.
     */
    public static final String fileNameWithoutExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return String.valueOf(System.currentTimeMillis());
        }
        final int start = Math.max(0, path.lastIndexOf("/") + 1);
        final int end = path.lastIndexOf(".");
        return path.substring(start, end >= start ? end : path.length());
    }

    public SpeechSource setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SpeechSource)) {
            return false;
        }

        final SpeechSource other = (SpeechSource) obj;
        // Equal only when this side's mediaId and filePath are non-empty and both match, and the
        // durations are equal. A source with an empty mediaId therefore never equals a copy of
        // itself, though the identity check above still returns true for the same object.
        return !TextUtils.isEmpty(this.mediaId) &&  this.mediaId.equals(other.mediaId)
                && !TextUtils.isEmpty(this.filePath) && this.filePath.equals(other.filePath)
                && this.mDuration == other.mDuration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaId, filePath, mDuration);
    }

    public SpeechSource setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public SpeechSource setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
