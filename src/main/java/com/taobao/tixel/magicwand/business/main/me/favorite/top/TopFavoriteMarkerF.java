/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

class TopFavoriteMarkerF {
}
