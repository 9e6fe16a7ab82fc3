/*
 * Request body for asking whether items are favorites. The ids field is a single string, and the
 * constructor presets type, version and sticker support.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

@Keep
public class QueryIsFavoriteRequestParam {

    public int     type;
    public int     version;
    public boolean supportItemSticker;
    public String ids;

    public QueryIsFavoriteRequestParam() {
        type = 1;
        version = 207;
        supportItemSticker = true;
    }
}
