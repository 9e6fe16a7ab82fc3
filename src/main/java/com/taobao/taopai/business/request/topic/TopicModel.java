/*
 * Serializable topic material record with typed extra info. It implements the download tracker's
 * tid listener so a tracker can read the material's tid from it.
 */
package com.taobao.taopai.business.request.topic;

import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.Serializable;

public class TopicModel implements DownloadTrackerImpl.GetTidListener, Serializable {
    public String name;
    public String materialType;
    public TopicModel$ExtraInfo extraInfo;
    public String logoUrl;
    public String tid;
    public String channelCode;
    public String materialVersion;
    public String ratio;
    public String style;


    /**
     * Returns the public tid field as is, which is null when unset.
     */
    @Override
    public String getTid() {
        return tid;
    }
}
