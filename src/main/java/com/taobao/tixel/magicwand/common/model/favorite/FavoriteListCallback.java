/*
 * Receives a store's list after a load; it is handed the live list, not a copy.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import java.util.List;

public interface FavoriteListCallback<T> {
    void onLoaded(List<T> list);
}
