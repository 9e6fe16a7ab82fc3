// Stand-in for the media pick library's media model: a video on the phone and its length (ms).
package com.taobao.android.mediapick.media;

public class VideoMedia extends LocalMedia {
    public long duration;
}
