/*
 * Track base that, besides BaseTrackInfo's clip list, keeps MediaInfo thumbnail records keyed by
 * the hashCode of a media path. Records match by hash alone, so two paths with equal hash codes
 * share one record. addMediaInfo keeps the first record for a hash and ignores later ones.
 */
package com.taobao.tixel.pimarvel.model.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.thumbnail.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ClipTrack<T extends ClipModel> extends BaseTrackInfo<T> {

    private final List<MediaInfo> mediaInfos = new ArrayList<>();

    public ClipTrack(@NonNull ClipListener clipListener) {
        super(clipListener);
    }

    public MediaInfo findMediaInfo(String path) {
        // A null or empty path returns null before hashing.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int trackIndex = path.hashCode();
        for (MediaInfo clip : mediaInfos) {
            if (clip.trackIndex == trackIndex) {
                return clip;
            }
        }
        return null;
    }

    public void addMediaInfo(MediaInfo mediaInfo) {
        for (MediaInfo clip : mediaInfos) {
            if (clip.trackIndex == mediaInfo.trackIndex) {
                return;
            }
        }
        mediaInfos.add(mediaInfo);
    }

    public List<MediaInfo> getMediaInfos() {
        // Returns the live list, so callers' changes affect the track.
        return mediaInfos;
    }
}
