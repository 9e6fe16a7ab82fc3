package com.taobao.taopai.business.project;

import java.io.Serializable;

/**
 * A tag of a template video and the part of the video it covers, in milliseconds.
 */
public class VideoTagInfo implements Serializable {
    public String tag;
    public String desc;
    public String mainCateId;
    public int startTime;
    public int endTime;
}
