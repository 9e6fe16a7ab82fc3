/*
 * Class with no members; it holds no state and defines no behavior.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

class EmptyFavoriteHolder {
}
