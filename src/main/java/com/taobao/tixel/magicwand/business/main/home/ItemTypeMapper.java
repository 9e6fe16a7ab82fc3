/*
 * Maps a raw type to a feed view type: 1 gives 2, 2 gives 3, anything else 0.
 */
package com.taobao.tixel.magicwand.business.main.home;

public class ItemTypeMapper {
    public static int mapItemType(int type) {
        if (type == 1) {
            return 2;
        } else if (type == 2) {
            return 3;
        } else {
            return 0;
        }
    }
}
