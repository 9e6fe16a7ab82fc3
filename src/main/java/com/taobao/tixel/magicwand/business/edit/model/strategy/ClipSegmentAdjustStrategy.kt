/*
 * Adjusts the progress markers of a clip after a time segment is resized, so marker boundaries
 * follow the segment's new start and end. Each marker first gets an end time from the next
 * marker's start, then is classified against the old segment and shifted, stretched, mapped or
 * flagged for removal. Flagged markers are dropped and the progress data is saved.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy

import android.util.Pair
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel

/**
 * clip的区间调节策略
 *
 */
class ClipSegmentAdjustStrategy(private val provider: OperationEnvironment) : AbstractEditStrategy(provider) {

    /**
     * Returns false without changes when there are no markers or either segment is null; otherwise
     * edits the markers in place and returns true.
     */
    override fun applyToClip(clip: Clip?, oldSegment: Pair<Long, Long>?,
                             newSegment: Pair<Long, Long>?): Boolean {

        // clip must be a ProgressDataModel; null or any other type fails the cast.
        val clipData = clip as ProgressDataModel
        val markers = clipData.getMarkers() as MutableList<ProgressDataModel.ProgressMarker>

        if (markers.isEmpty() || oldSegment == null || newSegment == null) {
            return false
        }

        val oldClipEndTime = provider.timelineScaleUs

        // 新结束时间
        val newClipEndTime = oldClipEndTime - (newSegment.second - oldSegment.second)

        // 每一帧的结束时间取下一帧的开始时间，最后一帧取新结束时间
        for ((i, progressMarker) in markers.withIndex()) {
            // Example: markers starting at 0, 1000 and 3000 get end times 1000, 3000 and the new
            // clip end.
            progressMarker.endTimeUs = if (i == markers.size - 1) newClipEndTime else markers[i + 1].timeUs
        }

        val iterator = markers.iterator()
        while (iterator.hasNext()) {

            val progressMarker = iterator.next()

            val segmentRelation = computeSegmentRelation(Pair(progressMarker.timeUs, progressMarker.endTimeUs), oldSegment)
            when (segmentRelation) {
                1 -> continue
                6 -> {
                    // A marker spanning the whole old segment keeps its start and stretches its
                    // end by the length change; old (1000,2000) to new (1000,2500) adds 500.
                    val deltaTime = newSegment.second - newSegment.first - (oldSegment.second - oldSegment.first)
                    progressMarker.endTimeUs = progressMarker.endTimeUs + deltaTime

                }
                2 -> {
                    val deltaTime = newSegment.second - newSegment.first - (oldSegment.second - oldSegment.first)
                    // Markers right of the segment shift by the same length change, so (3000,4000)
                    // becomes (3500,4500) in that example.
                    progressMarker.timeUs = progressMarker.timeUs + deltaTime
                    progressMarker.endTimeUs = progressMarker.endTimeUs + deltaTime

                }
                3 -> progressMarker.endTimeUs = mapTime(oldSegment, newSegment, progressMarker.endTimeUs)
                4 -> {

                    progressMarker.timeUs = mapTime(oldSegment, newSegment, progressMarker.timeUs)

                    // The end keeps its distance past the segment end: (1500,3000) with old end
                    // 2000 and new end 2500 ends at 3500.
                    val deltaOffset = progressMarker.endTimeUs - oldSegment.second
                    progressMarker.endTimeUs = newSegment.second + deltaOffset

                }
                5 -> {
                    if (newSegment.first == newSegment.second) {  // 时间调节到0时，删除帧
                        // Markers collapsed by a zero-length segment are flagged with -1 and
                        // removed after the loop.
                        progressMarker.timeUs = -1L
                        progressMarker.endTimeUs = -1L

                    } else {
                        progressMarker.timeUs = mapTime(oldSegment, newSegment, progressMarker.timeUs)
                        progressMarker.endTimeUs = mapTime(oldSegment, newSegment, progressMarker.endTimeUs)

                    }
                }
                else -> {
                }
            }

        }

        markers.removeAll { it.timeUs == -1L }

        provider.progressTracker.saveProgressData()

        return true
    }

    /**
     * 判断帧区间与调节区间的关系
     */
    private fun computeSegmentRelation(markerSegment: Pair<Long, Long>, seg: Pair<Long, Long>): Int {

        return when {
            markerSegment.second <= seg.first -> 1              // 帧区间，在调节区间的左边
            markerSegment.first >= seg.second -> 2              // 帧区间，在调节区间的右边
            markerSegment.first < seg.first && markerSegment.second <= seg.second -> 3 // 帧区间，与调节区间，左边有重合区域
            markerSegment.first >= seg.first && markerSegment.second > seg.second -> 4 // 帧区间，与调节区间，右边有重合区域
            // Checks run in order, so a marker touching the segment only at an edge falls into
            // case 1 or 2 before the overlap cases.
            markerSegment.first < seg.first && markerSegment.second > seg.second -> 6  // 帧区间，大于调节区间
            else -> 5                        // 帧区间，在调节区间内
        }

    }

}
