/*
 * Holds one video's speech-recognition record: the source video path, the extracted AAC audio
 * path, a duration, and result strings for the submit, upload and identify stages. Each setter
 * returns the same instance so calls can be chained. Equality and hashing use only the two paths
 * and the duration, which lets the helpers find a bean by its hash code or by equality.
 */
package com.taobao.tixel.magicwand.business.select.speech.bean;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 对应每条需要识别视频的打包信息
 */
public class IdentifyBean {
    /**
     * Source video path; equals needs it non-empty and equal.
     */
    public String mOriginVideoPath;
    public String mAudioAacPath;
    public long mDuration;
    /**
     * Result strings for the submit, upload and identify stages; equals and hashCode ignore them.
     */
    public String mSubmitResult;
    public String mUploadResult;
    public String mIdentifyResult;

    public IdentifyBean setOriginVideoPath(String originVideoPath) {
        mOriginVideoPath = originVideoPath;
        return this;
    }

    public IdentifyBean setAudioPath(String audioAacPath) {
        mAudioAacPath = audioAacPath;
        return this;
    }

    public IdentifyBean setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IdentifyBean)) {
            return false;
        }
        IdentifyBean other = (IdentifyBean) obj;

        // Two distinct beans with the same empty or null paths are unequal, so such a bean only
        // equals itself through the identity check above.
        return !TextUtils.isEmpty(this.mOriginVideoPath) && this.mOriginVideoPath.equals(other.mOriginVideoPath)
                && !TextUtils.isEmpty(this.mAudioAacPath) && this.mAudioAacPath.equals(other.mAudioAacPath)
                && mDuration == other.mDuration;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal beans share a hash code.
        return Objects.hash(mOriginVideoPath, mAudioAacPath, mDuration);
    }

    /**
     * Returns the file name after the last "/" without its extension, e.g. "/a/b/clip.mp4" gives
     * "clip". A null or empty path gives the current time in milliseconds.
     */
    public static final String getJsonFileName(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return String.valueOf(System.currentTimeMillis());
        }
        return SpeechSource.fileNameWithoutExtension(originPath);
    }
}
