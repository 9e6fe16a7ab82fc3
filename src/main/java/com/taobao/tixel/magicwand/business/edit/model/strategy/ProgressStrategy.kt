/*
 * Keeps a clip's progress markers in step when a track segment is resized. Each marker's end is
 * first set from its successor's start, then its span is classified against the old segment to be
 * shifted, remapped through the inherited getMappingPos, or dropped, before the progress track is
 * re-rendered.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy

import android.util.Pair
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider
import com.taobao.tixel.magicwand.business.edit.progress.ProgressClipInfo

class ProgressStrategy(val provider: IOperatorProvider) : AbsStrategy(provider){


    /**
     * Returns false and changes nothing when the list is empty or either segment is null; clip
     * must be a non-null ProgressClipInfo or the cast throws.
     */
    override fun updateClip(clip: BaseClip?, beforeSeg: Pair<Long, Long>?, afterSeg: Pair<Long, Long>?): Boolean {
        val progressInfo = clip as ProgressClipInfo
        val list = progressInfo.progressList
        if (list.isNotEmpty() && beforeSeg != null && afterSeg != null) {
            list.forEachIndexed {index, progress ->
                progress.endTimeUs = if (index == list.size - 1) {
                    // The last marker ends at the track duration less the shift of the segment
                    // end, e.g. duration 10, ends 5 to 4 gives 10 - (-1) = 11.
                    val totalDiff = afterSeg.second - beforeSeg.second
                    provider.totalTrackDuration - totalDiff
                } else {
                    list[index + 1].timeUs
                }
            }
            list.forEach {
                val opt = getOverType(Pair(it.timeUs, it.endTimeUs), beforeSeg)
                // Type 1, a span wholly before the segment, matches no branch and stays unchanged.
                when(opt) {
                    2 -> {
                        // Spans wholly after the segment move by its length change, e.g. (2,5)
                        // resized to (2,4) moves (6,8) to (5,7).
                        val diffTime = (afterSeg.second - afterSeg.first) - (beforeSeg.second - beforeSeg.first)
                        it.timeUs += diffTime
                        it.endTimeUs += diffTime
                    }
                    3 -> {
                        it.endTimeUs = getMappingPos(beforeSeg, afterSeg, it.endTimeUs)
                    }
                    4 -> {
                        val oldTPos = getMappingPos(beforeSeg, afterSeg, it.timeUs)
                        // The part beyond the old segment keeps its length, re-attached to the new
                        // segment end.
                        val diffTime = it.endTimeUs - beforeSeg.second
                        it.timeUs = oldTPos
                        it.endTimeUs = afterSeg.second + diffTime
                    }
                    5 -> {
                        // A zero-length new segment flags inner spans with -1 so the removal below
                        // drops them.
                        if (afterSeg.first == afterSeg.second) {
                            it.timeUs = -1L
                            it.endTimeUs = -1L
                        } else {
                            it.timeUs = getMappingPos(beforeSeg, afterSeg, it.timeUs)
                            it.endTimeUs = getMappingPos(beforeSeg, afterSeg, it.endTimeUs)
                        }
                    }
                    6 -> {
                        val diffTime = (afterSeg.second - afterSeg.first) - (beforeSeg.second - beforeSeg.first)
                        // A span covering the whole segment keeps its start and stretches by the
                        // length change.
                        it.endTimeUs += diffTime
                    }
                }
            }
            list.removeAll { it.timeUs == -1L && it.endTimeUs == -1L }
            provider.progressTrackOperator.renderProgress()
            return true
        }
        return false
    }

    /**
     * Case order matters: types 1 and 2 take spans touching the segment only at an edge, so the
     * else branch is left with spans lying within it.
     */
    private fun getOverType(progress: Pair<Long, Long>, seg: Pair<Long, Long>): Int {
        return when {
            progress.second <= seg.first -> {//左无影响
                1
            }
            progress.first >= seg.second -> {//右无影响
                2
            }
            progress.first < seg.first && progress.second <= seg.second -> {//左有影响
                3
            }
            progress.first >= seg.first && progress.second > seg.second -> {//右有影响
                4
            }
            progress.first < seg.first && progress.second > seg.second -> {//全部覆盖影响
                6
            }
            else -> {//内部覆盖
                5
            }
        }
    }
}
