// Stand-in for the media pick library's media model: a picture on the phone.
package com.taobao.android.mediapick.media;

public class ImageMedia extends LocalMedia {
}
