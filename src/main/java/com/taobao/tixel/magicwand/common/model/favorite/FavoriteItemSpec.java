/*
 * Supplies the item class used to parse stored JSON and the rule for matching two items.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

interface FavoriteItemSpec<T> {
    Class<T> getItemClass();

    boolean isSameItem(T oldItem, T newItem);
}
