package com.taobao.taopai.business.util;

import com.taobao.tixel.api.function.TixelPredicate;

import java.util.Iterator;
import java.util.List;

/**
 * Finds and removes list entries by a test.
 */
public class CollectionUtil {

    /**
     * The first entry that passes the test, or null.
     */
    public static <T> T findFirst(List<T> list, TixelPredicate<T> predicate) {
        for (T value : list) {
            if (predicate.test(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Removes every entry that passes the test.
     */
    public static <T> void removeAll(List<T> list, TixelPredicate<T> predicate) {
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * Removes the first entry that passes the test; true when one was removed.
     */
    public static <T> boolean removeFirst(List<T> list, TixelPredicate<T> predicate) {
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
