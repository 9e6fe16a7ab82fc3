/*
 * Same shape as the video favorites response but with MaterialDetail results. FavoriteListParser
 * fills it by hand from JSON, and the nested class types it for the generic Response wrapper.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.network.request.Response;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class GetFavoriteMaterialListResponseData {

    public ArrayList<MaterialDetail> result;

    public Page                 page;

    @Keep
    public static class Page implements Serializable {
        public String nextPageToken;
    }

    public static final class GetFavoritesResponse extends Response<GetFavoriteMaterialListResponseData> {

    }
}
