/*
 * Gives bounds-checked list access that returns null instead of throwing.
 */
package com.taobao.tixel.pibusiness.common.utils;

import java.util.List;

public final class ListUtils {
    public static final ListUtils INSTANCE = new ListUtils();

    private ListUtils() {
    }

    /**
     * Example: for a list of size 3, index 3 or -1 gives null. A null element at a valid index
     * also gives null, so a null result does not prove the index was out of range.
     */
    static final public <T> T getOrNull(final List<? extends T> list, int index) {
        if (index < 0) {
            return null;
        }
        if (list == null) {
            return null;
        }
        return index < list.size() ? list.get(index) : null;
    }
}
