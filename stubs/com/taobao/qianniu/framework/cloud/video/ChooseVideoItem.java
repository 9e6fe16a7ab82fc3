// Stand-in for the host app's cloud video picker item.
package com.taobao.qianniu.framework.cloud.video;

public class ChooseVideoItem {
    public String videoId;
    public String videoUrl;
    /** Duration in milliseconds. */
    public long duration;
    /** Whether the video is public in the cloud library. */
    public boolean isPublic;
}
