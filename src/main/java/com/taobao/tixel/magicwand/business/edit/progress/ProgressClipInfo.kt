/*
 * A clip whose data is a list of timed text items, plus a transform record exposed through
 * ITransform. copyFrom rebuilds the item list from fresh ProgressInfo objects, so the copy and its
 * source never share items.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.business.edit.ITransform
import com.taobao.tixel.magicwand.business.edit.TransformInfo
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip

class ProgressClipInfo : BaseClip(256), ITransform {
    private var mProgressList: MutableList<ProgressInfo> = mutableListOf()

    private val mTransformInfo = TransformInfo()

    override fun copyFrom(other: BaseClip?) {
        super.copyFrom(other)
        if (other is ProgressClipInfo) {
            val progressList: MutableList<ProgressInfo> = mutableListOf()
            other.mProgressList.forEach {
                // endTimeUs is not a constructor parameter, so it has to be set on each copy
                // separately; otherwise the copy would keep its default of 0.
                progressList.add(ProgressInfo(it.timeUs, it.text, it.isSelect).also { copy -> copy.endTimeUs = it.endTimeUs })
            }
            mProgressList = progressList
        }
    }

    /**
     * 时间轴上的文字
     */
    class ProgressInfo(timeUs: Long, text: String, isSelect: Boolean) {
        var timeUs: Long = timeUs
        var text: String = text
        var isSelect: Boolean = isSelect
        var endTimeUs: Long = 0
    }

    init {
        startTimeUs = 0
        endTimeUs = 360000000000L
    }

    override fun getTransformInfo(): TransformInfo {
        return mTransformInfo
    }

    fun getProgressList(): List<ProgressInfo> {
        return mProgressList
    }

    fun setProgressList(list: List<ProgressInfo>) {
        // The snapshot has to come first: if list is this clip's own mProgressList, clear() would
        // empty it before addAll could read from it.
        val items = list.toList()
        mProgressList.clear()
        mProgressList.addAll(items)
    }
}
