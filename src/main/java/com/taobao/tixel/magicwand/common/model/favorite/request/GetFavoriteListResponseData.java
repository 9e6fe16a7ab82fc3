/*
 * Response body for a favorites list of VideoInfo results, plus a page holding the token for the
 * next request. The nested class binds it to the network layer's generic Response type.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.network.request.Response;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class GetFavoriteListResponseData {

    public ArrayList<VideoInfo> result;

    public Page                 page;

    @Keep
    public static class Page implements Serializable {
        public String nextPageToken;
    }

    public static final class GetFavoritesResponse extends Response<GetFavoriteListResponseData> {

    }
}
