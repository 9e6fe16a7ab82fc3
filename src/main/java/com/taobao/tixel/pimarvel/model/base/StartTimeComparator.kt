/*
 * Orders clips by ascending startTimeUs, with equal starts comparing as 0, through one shared
 * instance used by sortClips.
 */
package com.taobao.tixel.pimarvel.model.base

import java.util.Comparator

internal class StartTimeComparator private constructor() : Comparator<BaseClip> {

    private fun compareStartTime(o1: BaseClip, o2: BaseClip): Int {
        if (o1.startTimeUs < o2.startTimeUs) {
            return -1
        } else if (o1.startTimeUs == o2.startTimeUs) {
            return 0
        }
        // Reached only when o1 starts later, so this always yields 1.
        return if (o1.startTimeUs > o2.startTimeUs) 1 else -1
    }

    override fun compare(lhs: BaseClip, rhs: BaseClip): Int {
        return compareStartTime(lhs, rhs)
    }

    companion object {
        val instance = StartTimeComparator()
    }
}
