/*
 * Serializable record of one topic material, with the same fields as the topic model but keeping
 * extra info as an untyped string-to-object map.
 */
package com.taobao.taopai.business.request.topic;

import java.io.Serializable;
import java.util.Map;

public class TopicModel$TopicItemInfo implements Serializable {
    public String name;
    public String materialType;
    public Map<String,Object> extraInfo;
    public String logoUrl;
    public String tid;
    public String channelCode;
    public String materialVersion;
    public String ratio;
    public String style;
}
