/*
 * Orders progress markers by ascending timestamp in microseconds; every element must be a
 * ProgressDataModel.ProgressMarker or the cast throws.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TimestampComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(Long.valueOf(((ProgressDataModel.ProgressMarker) t).getTimeUs()), Long.valueOf(((ProgressDataModel.ProgressMarker) t2).getTimeUs()));
    }
}
