/*
 * Serializable request parameters annotated with @Keep, carrying a single topic id that is set in
 * the constructor.
 */
package com.taobao.taopai.business.request.topic;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TopicRequestParams implements Serializable {

    public String tid;
    public TopicRequestParams(String tid) {
        this.tid = tid;
    }
}
