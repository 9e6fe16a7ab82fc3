/*
 * Concrete animation item, with per-category key arrays and two copy helpers. Each helper builds a
 * new instance with the same category, kind, material detail and path. copyWithDuration puts in
 * the given duration, while copy keeps the original's. Detail and path are shared by reference.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

class WordAnimationItemData : WordAnimationData2() {
    companion object {
        /**
         * Both key arrays follow the in, out, loop order of classifyTypes.
         */
        val durationKeys = arrayOf("In_DurationUs", "Out_DurationUs", "Loop_DurationUs")
        val animatePathKeys = arrayOf("_ResIdKey_In_AnimatePath", "_ResIdKey_Out_AnimatePath", "_ResIdKey_Loop_AnimatePath")

        fun copyWithDuration(origin: WordAnimationItemData, duration: Long): WordAnimationItemData {
            // mIsCurValue and mIsLoading are not carried over, so the copy starts with BaseData's
            // defaults for them.
            val result = WordAnimationItemData()
            result.classifyType = origin.classifyType
            result.itemType = origin.itemType
            result.durationUS = duration
            result.mMaterialDetail = origin.mMaterialDetail
            result.mMaterialPath = origin.mMaterialPath
            return result
        }

        fun copy(origin: WordAnimationItemData): WordAnimationItemData {
            val result = WordAnimationItemData()
            result.classifyType = origin.classifyType
            result.itemType = origin.itemType
            result.durationUS = origin.durationUS
            result.mMaterialDetail = origin.mMaterialDetail
            result.mMaterialPath = origin.mMaterialPath
            return result
        }
    }
}
