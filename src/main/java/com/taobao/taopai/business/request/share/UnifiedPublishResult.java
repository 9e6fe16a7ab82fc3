package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * What a publish gives back: the uploaded video and cover and the published content id.
 */
public class UnifiedPublishResult implements Serializable {
    public String videoFileId;
    public String videoUrl;
    public String posterImageUrl;
    public String contentId;
}
