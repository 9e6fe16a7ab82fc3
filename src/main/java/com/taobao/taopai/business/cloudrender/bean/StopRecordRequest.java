/*
 * Record-stop request carrying only the event recordStop and the inherited context id.
 */
package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

@Keep
public class StopRecordRequest extends BaseCloudRequest {

    public String event = "recordStop";

}
