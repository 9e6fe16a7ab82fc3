/*
 * Recognized sentences kept with the source start time and speed they came from.
 */
package com.taobao.tixel.pibusiness.edit.ftrans

import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean

data class SentencesCache(
    val mStartTimeUs: Long,
    val mSpeed: Float,
    val mSentenceList: List<FTransResultBean.Sentence>
)
