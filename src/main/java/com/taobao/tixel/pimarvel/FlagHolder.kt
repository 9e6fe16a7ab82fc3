/*
 * Holds two booleans, both false until set. setEditEnabled and isTimelineMode are other names for
 * flag one's setter and getter, and setPreviewEnabled and isWholeTimeline are the same for flag
 * two.
 */
package com.taobao.tixel.pimarvel

class FlagHolder {
    companion object

    private var mFlagOne = false
    private var mFlagTwo = false

    fun getFlagOne(): Boolean {
        return mFlagOne
    }

    fun getFlagTwo(): Boolean {
        return mFlagTwo
    }

    fun setFlagOne(flagOne: Boolean) {
        this.mFlagOne = flagOne
    }

    fun setFlagTwo(flagTwo: Boolean) {
        this.mFlagTwo = flagTwo
    }

    /**
     * Flag one is the timeline edit mode, flag two the whole-timeline preview.
     */
    fun setEditEnabled(enabled: Boolean) = setFlagOne(enabled)

    fun isTimelineMode(): Boolean = getFlagOne()

    fun setPreviewEnabled(enabled: Boolean) = setFlagTwo(enabled)

    fun isWholeTimeline(): Boolean = getFlagTwo()
}
