/*
 * Response body listing MaterialDetail results for the is-favorite query, with a nested class that
 * binds it to the generic Response type.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.network.request.Response;

import java.util.List;

@Keep
public class QueryIsMaterialFavoriteResponseData {
    public List<MaterialDetail> result;

    public static final class QueryIsFavoriteResponse extends Response<QueryIsMaterialFavoriteResponseData> {

    }
}
