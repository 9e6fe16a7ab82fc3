// Stand-in for the media pick library's media model: a folder of pictures and videos (a media store bucket).
package com.taobao.android.mediapick.media;

public class MediaBucket extends Media {
    public String displayName;
    public int count;
    /** The newest item's file, shown as the folder's picture. */
    public String coverPath;
}
