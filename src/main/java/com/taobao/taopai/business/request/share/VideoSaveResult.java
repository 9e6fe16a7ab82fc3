package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * Answer of the video save request.
 */
public class VideoSaveResult implements Serializable {
    public String videoId;
}
