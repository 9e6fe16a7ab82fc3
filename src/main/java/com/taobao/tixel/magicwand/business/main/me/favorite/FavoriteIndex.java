/*
 * Names the two favorite kinds, CUT and TOP, that pick tabs and empty views.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

public enum FavoriteIndex {
    CUT,
    TOP
}
