/*
 * Request body to change one item's favorite state; type and opType both default to 1, and id
 * starts null.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import androidx.annotation.Keep;

@Keep
public class SetFavoriteRequestParam {

    public int    type;

    public String id;

    public int    opType;

    public SetFavoriteRequestParam() {
        type = 1;
        opType = 1;
    }
}
