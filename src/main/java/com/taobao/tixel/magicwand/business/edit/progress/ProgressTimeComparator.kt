/*
 * Orders progress items by ascending timeUs. The cast throws ClassCastException for any element
 * that is not a ProgressInfo.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import kotlin.comparisons.compareValues

class ProgressTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ProgressClipInfo.ProgressInfo).timeUs, (o2 as ProgressClipInfo.ProgressInfo).timeUs)
    }
}
