package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

@Keep
public class CloudDataChannelResponse {

    /**
     * The response context is parsed as a BaseCloudRequest. getId() returns the id it carries, or
     * makes a new time-based one if none came back.
     */
    public BaseCloudRequest context;

    public String  data;

    public String event;

    public String message;

    public int code;
}
