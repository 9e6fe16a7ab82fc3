/*
 * Plain holder of the four publish fields; it has no constructor, so callers set each field
 * directly.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Parameters of the video publish request.
 */
@Keep
public class SubmitVideoParams implements Serializable {
    public String title;
    public String fileId;
    public String snapshotUrl;
    public String bizCode;
}
