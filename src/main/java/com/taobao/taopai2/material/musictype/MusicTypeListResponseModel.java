/*
 * Holds the music categories returned by a request. The nested class makes this model the payload
 * type of Response.
 */
package com.taobao.taopai2.material.musictype;

import androidx.annotation.Keep;

import com.taobao.taopai.business.request.Response;

import java.io.Serializable;
import java.util.List;

@Keep
public class MusicTypeListResponseModel implements Serializable {

    public List<MusicTypeInfo> result;

    public static class MusicTypeListResponse extends Response<MusicTypeListResponseModel> {

    }

}
