/*
 * Response body listing VideoInfo results for the is-favorite query, with a nested class that
 * binds it to the generic Response type.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.network.request.Response;

import java.util.List;

@Keep
public class QueryIsFavoriteResponseData {
    public List<VideoInfo> result;

    public static final class QueryIsFavoriteResponse extends Response<QueryIsFavoriteResponseData> {

    }
}
