/*
 * Holds an int table indexed by FavoriteIndex ordinal, where CUT maps to 1 and TOP keeps the
 * default 0.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

public final class FavoriteIndexSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[FavoriteIndex.values().length];

    static {
        $EnumSwitchMapping$0[FavoriteIndex.CUT.ordinal()] = 1;
    }
}
