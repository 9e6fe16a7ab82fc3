/*
 * Response body carrying a single success flag, wrapped for the network layer by the nested
 * Response subclass.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

import com.taobao.tixel.pibusiness.common.network.request.Response;

@Keep
public class SetFavoriteResponseData {

    public boolean success;

    public static final class SetFavoriteResponse extends Response<SetFavoriteResponseData> {

    }
}
