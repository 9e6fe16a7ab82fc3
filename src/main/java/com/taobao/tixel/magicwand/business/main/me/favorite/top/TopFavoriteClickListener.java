/*
 * Declares the callback an item view uses to report a tap by its adapter position.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

public interface TopFavoriteClickListener {
    void onItemClick(int position);
}
