/*
 * Request body for fetching a favorites list; the constructor presets type, version and sticker
 * support, and nextPageToken stays null until the caller sets it.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

@Keep
public class GetFavoriteListRequestParam {

    public int     type;
    public int     version;
    public boolean supportItemSticker;
    public String nextPageToken;

    public GetFavoriteListRequestParam() {
        type = 1;
        version = 207;
        supportItemSticker = true;
    }
}
