package com.taobao.taopai.business.image.util;

import java.util.Collection;

/**
 * Collection helpers of the image pages.
 */
public class Collections {

    /** Whether the collection is null or has no element. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
