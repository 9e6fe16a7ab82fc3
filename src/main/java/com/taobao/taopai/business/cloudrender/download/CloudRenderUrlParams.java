/*
 * MTOP parameters for the record-select API; they identify the recording by channel and user id,
 * under the same service name that the stats use.
 */
package com.taobao.taopai.business.cloudrender.download;

import androidx.annotation.Keep;

import com.taobao.taopai.business.cloudcompositor.request.base.IMtopRequest;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

import java.io.Serializable;

@Keep
public class CloudRenderUrlParams extends MaterialBaseRequestParams implements IMtopRequest, Serializable {

    public String channelId;
    public String userId;

    public String serviceName = "guang_cloud_render";

    public CloudRenderUrlParams(String streamId, String userId) {
        // Callers pass the stream id here, and it is sent under the channelId field.
        this.channelId = streamId; //接口参数上添加的是通道号，物理意义是在一个视频会话中（一场直播里有多次通道）
        this.userId = userId;
    }

    @Override
    public String getAPI() {
        return "mtop.com.taobao.artc.record.select";
    }
}
