/*
 * Serializable holder for a topic material's duration, download URL and type description.
 */
package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

public class TopicModel$ExtraInfo implements Serializable {
    public long duration;
    public String downloadUrl;
    public String typeDesc;

}
