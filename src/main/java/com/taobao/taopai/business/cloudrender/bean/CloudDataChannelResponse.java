package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

@Keep
public class CloudDataChannelResponse {

    /**
     * The response context, as sent in the request's context: mIdentifier is the request id, or
     * null if none came back.
     */
    public BaseCloudRequest.Context context;

    public String  data;

    public String event;

    public String message;

    public int code;
}
