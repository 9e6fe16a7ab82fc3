/*
 * Row model for text animations. It adds to AnimationData the editor property keys for the in, out
 * and loop stages, plus two ways to clone a row.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

class WordAnimationData : AnimationData() {

    companion object {
        /**
         * The _DurationUs keys name long properties holding each stage's duration, which
         * DurationAdjuster reads and clamps.
         */
        const val CLASSIFY_TYPE_ANIMATE_IN_KEY = "In_DurationUs"
        const val CLASSIFY_RES_ANIMATE_IN_KEY = "_ResIdKey_In_AnimatePath"
        const val CLASSIFY_TYPE_ANIMATE_OUT_KEY = "Out_DurationUs"
        const val CLASSIFY_RES_ANIMATE_OUT_KEY = "_ResIdKey_Out_AnimatePath"
        const val CLASSIFY_TYPE_ANIMATE_LOOP_KEY = "Loop_DurationUs"
        const val CLASSIFY_RES_ANIMATE_LOOP_KEY = "_ResIdKey_Loop_AnimatePath"

        /**
         * Both arrays keep in, out, loop order, so the same index in typeKeys and resKeys refers
         * to the same stage.
         */
        private val typeKeys = arrayOf(CLASSIFY_TYPE_ANIMATE_IN_KEY, CLASSIFY_TYPE_ANIMATE_OUT_KEY, CLASSIFY_TYPE_ANIMATE_LOOP_KEY)
        private val resKeys = arrayOf(CLASSIFY_RES_ANIMATE_IN_KEY, CLASSIFY_RES_ANIMATE_OUT_KEY, CLASSIFY_RES_ANIMATE_LOOP_KEY)

        fun getTypeKeys(): Array<String> {
            // Returns the shared array itself, so a caller's writes are seen by every later
            // caller.
            return typeKeys
        }

        fun getResKeys(): Array<String> {
            return resKeys
        }

        /**
         * Copies only the five fields listed, with durationUS replaced. Other fields keep whatever
         * a new instance starts with, and the MaterialDetail reference is shared with origin.
         */
        fun copyWithDuration(origin: WordAnimationData, duration: Long): WordAnimationData {
            return WordAnimationData().apply {
                classifyType = origin.classifyType
                itemType = origin.itemType
                durationUS = duration
                mMaterialDetail = origin.mMaterialDetail
                mMaterialPath = origin.mMaterialPath
            }
        }

        fun duplicate(origin: WordAnimationData): WordAnimationData {
            // Same as copyWithDuration, but keeps origin's own durationUS.
            return WordAnimationData().apply {
                classifyType = origin.classifyType
                itemType = origin.itemType
                durationUS = origin.durationUS
                mMaterialDetail = origin.mMaterialDetail
                mMaterialPath = origin.mMaterialPath
            }
        }
    }
}
