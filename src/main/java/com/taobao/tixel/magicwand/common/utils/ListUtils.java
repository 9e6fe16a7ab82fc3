/*
 * Treats a null list the same as a list with no elements.
 */
package com.taobao.tixel.magicwand.common.utils;

import java.util.List;

public class ListUtils {
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }
}
