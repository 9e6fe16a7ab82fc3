/*
 * Builds a video's play URL by inserting its id into a fixed .mp4 address template.
 */
package com.taobao.tixel.magicwand.common.download;

public class PlayUrls {

    private static String PLAY_URL_FORMAT = "https://cloud.video.taobao.com/play/u/p/1/e/6/t/1/%s.mp4";

    /**
     * 获取视频播放地址
     */
    public static String buildPlayUrl(String videoId) {
        return String.format(PLAY_URL_FORMAT, videoId);
    }

}
