/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
