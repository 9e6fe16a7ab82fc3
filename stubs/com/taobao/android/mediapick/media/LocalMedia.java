// Stand-in for the media pick library's media model: a picture or video file on the phone.
package com.taobao.android.mediapick.media;

public class LocalMedia extends Media {
    public String path;
    /** The media store's media type: 1 a picture, 3 a video. */
    public int mimeType;
}
