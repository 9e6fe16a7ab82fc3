/*
 * Compares two File objects by lastModified in reverse order.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import java.io.File;
import java.util.Comparator;

import kotlin.Metadata;
import kotlin.comparisons.ComparisonsKt;

/** Orders files by last modification time, newest first. */
@Metadata
public final class LastModifiedComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // The arguments are passed swapped, so a positive result puts t after t2. Example: t at
        // 100 and t2 at 200 gives compareValues(200, 100) > 0, so the newer t2 sorts first. Any
        // argument that is not a File fails the cast.
        return ComparisonsKt.compareValues((Comparable) Long.valueOf(((File) t2).lastModified()), (Comparable) Long.valueOf(((File) t).lastModified()));
    }
}
