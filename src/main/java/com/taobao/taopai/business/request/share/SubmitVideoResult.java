package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * Answer of the video publish request; model is the content id.
 */
public class SubmitVideoResult implements Serializable {
    public String model;
}
