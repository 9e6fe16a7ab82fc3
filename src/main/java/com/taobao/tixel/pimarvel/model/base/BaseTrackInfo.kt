/*
 * Keeps a track's clips in a list that reports each add and remove to the ClipListener passed in,
 * whether the change comes through addClip, insertClip or direct edits on clipList. Track length
 * is the latest clip end, and sortClips orders the clips by start time.
 */
package com.taobao.tixel.pimarvel.model.base

abstract class BaseTrackInfo<T : BaseClip>(private val mListener: ClipListener) {

    /**
     * Only the overridden add and remove calls notify; ArrayList's clear, addAll, set and
     * removeAll do not route through them, so they change the list without telling mListener.
     */
    private var mClipList: MutableList<T> = object : ArrayList<T>() {

        override fun add(index: Int, element: T) {
            super.add(index, element)
            mListener.onClipAdded(element)
        }

        override fun add(element: T): Boolean {
            val result = super.add(element)
            mListener.onClipAdded(element)
            return result
        }

        override fun contains(element: T): Boolean {
            return super.contains(element)
        }

        override fun indexOf(element: T): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: T): Int {
            return super.lastIndexOf(element)
        }

        // The listener is called even when the element was not in the list and result is false.
        override fun remove(element: T): Boolean {
            val result = super.remove(element)
            mListener.onClipRemoved(element)
            return result
        }

        override fun removeAt(index: Int): T {
            val result = super.removeAt(index)
            mListener.onClipRemoved(result)
            return result
        }
    }

    val clipList: MutableList<T>
        get() = mClipList

    abstract val type: Int

    fun addClip(clipInfo: T) {
        mClipList.add(clipInfo)
    }

    fun insertClip(index: Int, clipInfo: T) {
        mClipList.add(index, clipInfo)
    }

    val duration: Long
        get() {
            // Starting at 0 means an empty track, or one whose clip ends are all zero or negative,
            // reports 0.
            var maxEnd: Long = 0
            for (clip in mClipList) {
                if (clip.endTimeUs > maxEnd) {
                    maxEnd = clip.endTimeUs
                }
            }
            return maxEnd
        }

    val clipCount: Int
        get() = mClipList.size

    fun sortClips() {
        mClipList.sortWith(StartTimeComparator.instance)
    }

    fun clear() {
        mClipList.clear()
    }

    interface ClipListener {
        fun onClipAdded(clip: BaseClip)
        fun onClipRemoved(clip: BaseClip)
    }
}
