/*
 * Maps a draft JSON document onto plain objects through fastjson field names. A draft has an id, a
 * pool of image and media file sources, and a list of tracks. Each track holds clips, and each
 * clip points at a file source by resource id. @Keep keeps these classes and fields in place after
 * shrinking, because the parser finds them by reflection. All times are in microseconds.
 */
package com.taobao.tixel.magicwand.business.draft;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 神笔Draft文件解析类
 */

@Keep
public class MarvelDraft {
    @JSONField(name = "id")
    public String mId;

    @JSONField(name = "sources")
    public Sources mSources;

    @JSONField(name = "tracks")
    public List<Track> mTrackList;

    /**
     * Compared against Track.mTrackType; EditorHelper uses TRACK_MAIN to pick out main-track
     * clips.
     */
    public static final String TRACK_MAIN = "main";
    public static final String TRACK_MUSIC = "music";
    public static final String TRACK_TEXT = "text";
    public static final String TRACK_LOOKUP = "lookup";
    public static final String TRACK_STICKER = "sticker";

    @Keep
    public static class Sources {
        @JSONField(name = "images")
        public List<FileSource> mImageList;

        @JSONField(name = "medias")
        public List<FileSource> mVideoList;
    }

    @Keep
    public static class FileSource {
        @JSONField(name = "id")
        public String mId;

        /**
         * When the key is missing from the JSON, for example on an image entry, the field keeps
         * its default of 0.
         */
        @JSONField(name = "videoDurationUs")
        public long mDurationUs;

        @JSONField(name = "path")
        public String mPath;
    }

    @Keep
    public static class Track {
        @JSONField(name = "type")
        public String mTrackType;

        @JSONField(name = "clips")
        public List<TrackClip> mTrackClipList;
    }

    @Keep
    public static class TrackClip {
        /**
         * Matched against FileSource.mId in the image list first and then the media list, as
         * EditorHelper.findSource does.
         */
        @JSONField(name = "resId")
        public String mResId;

        @JSONField(name = "id")
        public String mId;

        @JSONField(name = "materials")
        public List<String> mMaterialList;

        @JSONField(name = "clipType")
        public String mClipType;

        /**
         * startTimeUs/stopTimeUs place the clip on the timeline, while the sourceStart/sourceStop
         * pair marks the range used inside the file.
         */
        @JSONField(name = "startTimeUs")
        public long startTimeUs;

        @JSONField(name = "stopTimeUs")
        public long stopTimeUs;

        @JSONField(name = "sourceStartTimeUs")
        public long sourceStartTimeUs;

        @JSONField(name = "sourceStopTimeUs")
        public long sourceStopTimeUs;

        @JSONField(name = "volume")
        public float volume;

        @JSONField(name = "speed")
        public float speed;
    }
}
