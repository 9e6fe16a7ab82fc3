/*
 * Reply of the record-select API. The puller treats dataStatus done as ready, no_data as failure
 * and anything else as pending. UrlResponse gives RequestBuilder the type to parse.
 */
package com.taobao.taopai.business.cloudrender.download;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

/**
 * 云端渲染拉取url返回
 */
@Keep
public class CloudRenderUrlResponseModel implements Serializable {

    public String dataStatus; //downalod url如果存在的话这个数据就是done

    public String channelId;
    public String downloadUrl; //获取不到就是null
    public String action;

    public static class UrlResponse extends Response<CloudRenderUrlResponseModel> {
    }
}
